// Stand-in for com.adjust.sdk.Adjust (Adjust attribution SDK, not served), under the package the app imports:
// onResume()/onPause() mark the app's foreground session, which the SDK times between.
package com.great.great;

import android.os.SystemClock;

public class Adjust {
    private static boolean resumed;
    private static long resumedAt;
    private static long foregroundMillis;

    /**
     * Times the session locally only; the Adjust SDK also reports sessions.
     */
    public static synchronized void onResume() {
        if (!resumed) {
            resumed = true;
            resumedAt = SystemClock.elapsedRealtime();
        }
    }

    public static synchronized void onPause() {
        if (resumed) {
            resumed = false;
            foregroundMillis += SystemClock.elapsedRealtime() - resumedAt;
        }
    }
}

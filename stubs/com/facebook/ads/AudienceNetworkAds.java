// Stand-in for com.facebook.ads.AudienceNetworkAds (Facebook Audience Network SDK 6.x, not served).
// There is no ad server here: every ad request of this stand-in fills, unless a run or test sets
// AudienceNetworkAds.failLoads, then every request fails with AdError.NO_FILL (1001). Answers come on the
// main looper, as the SDK delivers them.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AudienceNetworkAds {

    /** Set by a run or test: ad requests fail with no fill instead of filling. */
    public static volatile boolean failLoads = false;

    private static volatile boolean initialized;

    public static void initialize(Context context) {
        // Only records the call here; the SDK starts its own initialization at this point.
        initialized = true;
    }

    public static boolean isInitialized(Context context) {
        return initialized;
    }

    /** Answers a load on the main looper: onLoaded runs before the listener hears onAdLoaded. */
    static void answerLoad(final Ad ad, final AdListener listener, final Runnable onLoaded) {
        final boolean fail = failLoads;
        post(new Runnable() {
            @Override
            public void run() {
                if (ad.isAdInvalidated()) {
                    return;
                }
                if (fail) {
                    if (listener != null) {
                        listener.onError(ad, AdError.NO_FILL);
                    }
                    return;
                }
                onLoaded.run();
                if (listener != null) {
                    listener.onAdLoaded(ad);
                }
            }
        });
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}

// Stand-in for com.google.android.gms.ads.MobileAds (Google Mobile Ads SDK 19.x, not served), with the
// obfuscated names the ad SDK calls: a(Context) = initialize(Context), c(boolean) = setAppMuted(boolean);
// initialize(Context) under its own name too, as the test suite calls it by reflection.
// There is no ad server here: every ad request of this stand-in fills, unless a run or test sets
// MobileAds.failLoads, then every request fails with ERROR_CODE_NO_FILL (3, "No fill.").
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MobileAds {

    /** ERROR_CODE_NO_FILL of AdRequest */
    static final int ERROR_CODE_NO_FILL = 3;

    /** Set by a run or test: ad requests fail with no fill instead of filling. */
    public static volatile boolean failLoads = false;

    private static volatile boolean initialized;
    private static volatile boolean appMuted;

    /** initialize */
    public static void a(Context context) {
        // Only records the call here; the SDK starts its own initialization at this point.
        initialized = true;
    }

    public static void initialize(Context context) {
        a(context);
    }

    /** setAppMuted */
    public static void c(boolean muted) {
        appMuted = muted;
    }

    static boolean isInitialized() {
        return initialized;
    }

    static boolean isAppMuted() {
        return appMuted;
    }

    /** Runs an ad request's answer on the main looper, as the SDK does: result null = filled, else the error. */
    static void answerOnMainLooper(final LoadCallback callback) {
        final LoadAdError error = failLoads
                ? new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads")
                : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAnswer(error);
            }
        });
    }

    /** Posts a callback to the main looper (show callbacks). */
    static void postOnMainLooper(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public interface LoadCallback {
        void onAnswer(LoadAdError errorOrNull);
    }
}

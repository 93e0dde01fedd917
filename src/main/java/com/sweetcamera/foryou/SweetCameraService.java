/*
 * Tracks which Activity of the app is currently resumed, through lifecycle callbacks registered
 * once per Application. getResumedActivity returns it, or null when none is resumed.
 */
package com.sweetcamera.foryou;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * 相机宿主服务：记录当前位于前台的页面，拍照结果由 CameraResultHelper 交给它
 */
public class SweetCameraService {
    private static Application application;
    /**
     * A weak reference, so a tracked Activity can still be garbage-collected.
     */
    private static WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    public static void init(Application app) {
        // Calling init again with the same Application does nothing. A different Application
        // replaces the stored one and registers another set of callbacks.
        if (application == app) {
            return;
        }
        application = app;
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                resumedActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                // The slot is cleared only if the paused Activity is the one recorded, so a late
                // pause of an older Activity does not erase a newer resume.
                if (resumedActivity.get() == activity) {
                    resumedActivity = new WeakReference<>(null);
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (resumedActivity.get() == activity) {
                    resumedActivity = new WeakReference<>(null);
                }
            }
        });
    }

    /**
     * Returns null when no Activity is resumed or the recorded one has been collected.
     */
    public static Activity getResumedActivity() {
        return resumedActivity.get();
    }
}

/*
 * Records activity results and permission results per request code in static state, with every
 * method synchronized on the class. init() empties the receiver and both counters, and
 * init(Activity) names the receiver. The two handle methods increment the counter for their
 * request code, and clearResult removes that code from both counters.
 */
package com.sweetcamera.foryou.support;

import android.app.Activity;
import android.util.SparseIntArray;

import com.sweetcamera.foryou.SweetCameraService;

import java.lang.ref.WeakReference;

/**
 * 首页的页面结果 / 权限结果登记：
 * 启动页 init() 开始新的启动流程并清除上次遗留的结果；首页 init(Activity) 成为结果的接收页；
 * 首页收到页面结果或权限结果时按 requestCode 计数，处理完后 clearResult 清除。
 */
public class CameraResultHelper {
    /**
     * A weak reference does not stop the Activity from being garbage-collected, so get() may
     * return null once it is gone.
     */
    private static WeakReference<Activity> receiver = new WeakReference<>(null);
    private static final SparseIntArray results = new SparseIntArray();
    private static final SparseIntArray permissionResults = new SparseIntArray();

    public static synchronized void init() {
        receiver = new WeakReference<>(null);
        results.clear();
        permissionResults.clear();
    }

    public static synchronized void init(Activity activity) {
        receiver = new WeakReference<>(activity);
    }

    /**
     * 页面结果只登记给仍在前台或已登记的接收页
     */
    public static synchronized void handleResult(Activity activity, int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // An activity counts only if it is the registered receiver or the activity
        // SweetCameraService reports as resumed, and it then becomes the receiver.
        if (activity == receiver.get() || activity == SweetCameraService.getResumedActivity()) {
            receiver = new WeakReference<>(activity);
            // SparseIntArray.get returns 0 for a missing key, so the first result for a code
            // stores 1 and the second stores 2.
            results.put(requestCode, results.get(requestCode) + 1);
        }
    }

    public static synchronized void clearResult(int requestCode) {
        results.delete(requestCode);
        permissionResults.delete(requestCode);
    }

    public static synchronized void handlePermissionResult(int requestCode) {
        // Permission results count only while the receiver is still referenced.
        if (receiver.get() != null) {
            permissionResults.put(requestCode, permissionResults.get(requestCode) + 1);
        }
    }
}

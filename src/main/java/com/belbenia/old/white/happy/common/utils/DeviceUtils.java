/*
 * Detects a display cutout on API 28 and above by reading it from the root window insets of the
 * activity's decor view.
 */
package com.belbenia.old.white.happy.common.utils;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

/**
 * 设备特性
 */
public class DeviceUtils {

    /** 是否为刘海屏 / 挖孔屏（需在窗口 attach 之后调用） */
    public static boolean isNotchScreen(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P || activity == null) {
            return false;
        }
        View decorView = activity.getWindow().getDecorView();
        // getRootWindowInsets is null until the view is attached, so calling too early reports no
        // cutout.
        WindowInsets insets = decorView.getRootWindowInsets();
        if (insets == null) {
            return false;
        }
        DisplayCutout cutout = insets.getDisplayCutout();
        // A cutout with no bounding rectangles is treated as no notch.
        return cutout != null && !cutout.getBoundingRects().isEmpty();
    }
}

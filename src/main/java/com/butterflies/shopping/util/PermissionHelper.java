/*
 * Switches the status bar's light mode on or off for an activity and reads it back, through
 * BarUtils. It handles no permissions.
 */
package com.butterflies.shopping.util;

import android.app.Activity;

import com.blankj.utilcode.util.BarUtils;

/**
 * 状态栏亮色模式（深色图标）开关
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    public static void setEnabled(Activity activity, boolean lightMode) {
        BarUtils.setStatusBarLightMode(activity, lightMode);
    }

    public static boolean isEnabled(Activity activity) {
        return BarUtils.isStatusBarLightMode(activity);
    }
}

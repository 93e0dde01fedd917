package com.belbenia.old.white.happy.common.utils;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.blankj.utilcode.util.Utils;

/**
 * 日志输出，仅 debuggable 包输出
 */
public class Logger {

    private static final String TAG = "SweetCamera";

    private static Boolean debuggable;

    private static boolean isEnabled() {
        if (debuggable == null) {
            try {
                debuggable = (Utils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            } catch (Throwable t) {
                return false;
            }
        }
        return debuggable;
    }

    public static void log(String msg) {
        d(msg);
    }

    public static void d(String msg) {
        if (isEnabled()) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void debug(String msg) {
        d(msg);
    }

    public static void debug(String tag, String msg) {
        if (isEnabled()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void verbose(String msg) {
        if (isEnabled()) {
            Log.v(TAG, String.valueOf(msg));
        }
    }

    public static void info(String msg) {
        if (isEnabled()) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (isEnabled()) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}

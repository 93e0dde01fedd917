/*
 * Static access to the application instance held by utilcode's Utils. get and getApplication
 * return the same object, and getContext returns its application context.
 */
package com.butterflies.shopping.util;

import android.app.Application;
import android.content.Context;

import com.blankj.utilcode.util.Utils;

/**
 * 全局 Application 上下文
 */
public final class AppContext {

    private AppContext() {
    }

    public static Application getApplication() {
        return Utils.getApp();
    }

    public static Application get() {
        return getApplication();
    }

    public static Context getContext() {
        return getApplication().getApplicationContext();
    }
}

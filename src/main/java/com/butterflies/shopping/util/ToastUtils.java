/*
 * Shows short toasts with the application context. Each toast is posted to the UI thread, so
 * callers on any thread can use it.
 */
package com.butterflies.shopping.util;

import android.widget.Toast;

import androidx.annotation.StringRes;

import com.blankj.utilcode.util.ThreadUtils;

/**
 * 短时 Toast，可在任意线程调用
 */
public final class ToastUtils {

    private ToastUtils() {
    }

    public static void show(final CharSequence text) {
        ThreadUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void show(@StringRes int resId) {
        // The string is looked up on the calling thread before the toast is posted.
        show(AppContext.getContext().getString(resId));
    }
}

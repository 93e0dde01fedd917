/*
 * Shows a plain spinner dialog over an Activity and dismisses it later. Both entry points hop onto
 * the main thread via runOnMain, and they share one static dialog slot.
 */
package com.renrafen.exercises.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * 打开广告链接时的加载框（只在Activity上显示，可在任意线程关闭）
 */
public class DialogUtils {

    /**
     * Holds at most one dialog, the last one shown. It is touched only on the main thread.
     */
    private static Dialog dialog;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showDialog(final Context context) {
        // The Activity and finishing check happens on the caller's thread before posting, so a
        // non-Activity context never shows anything.
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // Any earlier dialog is closed first, so repeated calls never stack spinners.
                dismiss();
                Dialog loading = new Dialog(context);
                // Cancelable lets the user back out with the back key; the slot still points at
                // that dialog until the next dismiss clears it.
                loading.setCancelable(true);
                FrameLayout container = new FrameLayout(context);
                ProgressBar progressBar = new ProgressBar(context);
                container.addView(progressBar, new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                loading.setContentView(container);
                loading.show();
                dialog = loading;
            }
        });
    }

    public static void dismissDialog() {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        });
    }

    /**
     * Exceptions from dismiss, such as a window already gone, are printed and ignored, and the
     * slot is cleared in either case.
     */
    private static void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dialog = null;
        }
    }

    /**
     * Runs the task at once on the main thread; from any other thread it is posted, so it runs
     * later.
     */
    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}

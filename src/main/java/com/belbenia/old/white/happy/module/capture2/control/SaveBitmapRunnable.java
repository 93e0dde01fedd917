/*
 * Runs after the save permission check. It shows the processed bitmap as the host's result and,
 * for captures from style mode, also finishes the host. It does nothing once the host is null or
 * the activity is gone.
 */
package com.belbenia.old.white.happy.module.capture2.control;

import android.graphics.Bitmap;

import com.belbenia.old.white.happy.module.utils.MediaUtils;

class SaveBitmapRunnable implements Runnable {
    final ProcessBitmapTask task;
    final Bitmap bitmap;

    SaveBitmapRunnable(ProcessBitmapTask task, Bitmap bitmap) {
        this.task = task;
        this.bitmap = bitmap;
    }

    public void run() {
        if (task.callback.controller.host != null
                && !MediaUtils.isActivityGone(task.callback.controller.host.getCaptureActivity())) {
            task.callback.controller.host.showResultBitmap(bitmap);
            if (task.callback.fromStyle) {
                task.callback.controller.host.onFinish();
            }
        }
    }
}

package com.belbenia.old.white.happy.module.capture2.control;

import android.graphics.Bitmap;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.belbenia.old.white.happy.module.watermark.settings.WatermarkBean;

import app.recorder.listener.PhotoResultListener;

class CaptureCallback implements PhotoResultListener {
    final PhotoCaptureController controller;
    final Bitmap originalBitmap;
    final WatermarkBean watermarkBean;
    final boolean fromStyle;

    CaptureCallback(PhotoCaptureController controller, WatermarkBean bean, Bitmap originalBitmap, boolean usingStyle) {
        this.controller = controller;
        this.watermarkBean = bean;
        this.originalBitmap = originalBitmap;
        this.fromStyle = usingStyle;
    }

    public void onPhotoTaken(Bitmap b) {
        if (b != null) {
            ProcessBitmapTask t = new ProcessBitmapTask(this, b);
            AsyncTaskUtils.execute(t);
        } else {
            onResult(0, 0);
        }
    }

    public void onResult(int start, int end) {
        if (controller.host != null && !MediaUtils.isActivityGone(controller.host.getCaptureActivity())) {
            controller.host.getCaptureActivity().runOnUiThread(
                    () -> controller.host.refresh());
        }
    }
}

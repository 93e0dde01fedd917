/*
 * Bridges the recorder's frame and capture callbacks to the photo controllers. Each constructor
 * fills a different set of fields: one sets only deferred, which onCaptured and onFailed read, and
 * the other sets the controller, watermark, base bitmap and style flag, which onFrame and onResult
 * read. A non-null frame goes to ProcessBitmapTask on a background executor, and that task reads
 * this object's fields. A null frame only triggers a host refresh. The listener and result
 * callbacks return early once the capture activity is gone.
 */
package com.belbenia.old.white.happy.module.capture2.control;

import android.graphics.Bitmap;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.belbenia.old.white.happy.module.watermark.settings.WatermarkBean;

import com.ralrilor.app.common.av.base.MediaFileInfo;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;

import app.recorder.callback.CaptureListener;
import app.recorder.callback.FrameCallback;

class CaptureCallback implements FrameCallback, CaptureListener {
    final PhotoCaptureController controller;
    final Bitmap originalBitmap;
    final WatermarkBean watermarkBean;
    final boolean fromStyle;
    final DeferredCapture deferred;

    /**
     * Listener-path constructor: only deferred is set, and onCaptured and onFailed read nothing
     * else.
     */
    CaptureCallback(DeferredCapture deferred) {
        this.deferred = deferred;
        this.controller = null;
        this.watermarkBean = null;
        this.originalBitmap = null;
        this.fromStyle = false;
    }

    /**
     * Frame-path constructor used by PhotoCaptureController.startCapture. originalBitmap is the
     * host bitmap taken before the frame grab, and it is passed on to the watermark step.
     */
    CaptureCallback(PhotoCaptureController controller, WatermarkBean bean, Bitmap originalBitmap, boolean usingStyle) {
        this.controller = controller;
        this.watermarkBean = bean;
        this.originalBitmap = originalBitmap;
        this.fromStyle = usingStyle;
        this.deferred = null;
    }

    @Override
    public void onCaptured(MediaFileInfo info) {
        if (MediaUtils.isActivityGone(deferred.owner.getHost().getCaptureActivity())) {
            return;
        }
        // Hands the media info and the finishAfter flag to the owner, which processes the capture.
        deferred.owner.processCapture(info, deferred.finishAfter);
    }

    @Override
    public void onFailed() {
        if (MediaUtils.isActivityGone(deferred.owner.getHost().getCaptureActivity())) {
            return;
        }
        // Re-enables capture so the user can try again. The host is finished only when auto-save
        // is on and finishAfter is set.
        deferred.owner.getHost().setCaptureEnabled(true);
        if (BeautyPrefs.autoSave) {
            if (deferred.finishAfter) {
                deferred.owner.getHost().onFinish();
            }
        }
    }

    /**
     * Processing runs off the calling thread in ProcessBitmapTask, whose onSuccess then shows or
     * saves the result.
     */
    public void onFrame(Bitmap b) {
        if (b != null) {
            ProcessBitmapTask t = new ProcessBitmapTask(this, b);
            AsyncTaskUtils.execute(t);
        } else {
            // A null frame skips processing, so onResult only refreshes the host.
            onResult(0, 0);
        }
    }

    public void onResult(int start, int end) {
        if (controller.host != null && !MediaUtils.isActivityGone(controller.host.getCaptureActivity())) {
            // The refresh is posted to the UI thread, so it runs there whatever thread delivered
            // the frame.
            controller.host.getCaptureActivity().runOnUiThread(
                    () -> controller.host.refresh());
        }
    }
}

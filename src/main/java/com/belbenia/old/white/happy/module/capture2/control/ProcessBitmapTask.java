/*
 * Background step of photo capture. It copies the grabbed frame into a mutable ARGB_8888 bitmap
 * and runs MediaUtils.applyWatermark with the controller's savedPath, the rotation, the watermark
 * and the original bitmap. On success it either saves through a permission check when auto-save is
 * on, or opens the preview. All inputs come from the CaptureCallback that created it.
 */
package com.belbenia.old.white.happy.module.capture2.control;

import android.graphics.Bitmap;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.ToastUtils;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.capture2.CaptureActivity;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.sweet.foryou.camera.R;

class ProcessBitmapTask extends AsyncTaskUtils.Task<Bitmap> {
    final Bitmap inputBitmap;
    final CaptureCallback callback;

    ProcessBitmapTask(CaptureCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.inputBitmap = bitmap;
    }

    public Bitmap doInBackground() {
        // The copy is mutable and separate from the input frame, so watermarking does not touch
        // the frame itself.
        Bitmap bitmap = this.inputBitmap.copy(Bitmap.Config.ARGB_8888, true);
        CaptureActivity activity = callback.controller.host.getCaptureActivity();
        PhotoCaptureController controller = callback.controller;
        Bitmap updated = MediaUtils.applyWatermark(
                activity,
                controller.savedPath,
                bitmap,
                controller.host.getRotation(),
                !BeautyPrefs.autoSave,
                callback.watermarkBean,
                callback.originalBitmap
        );
        return updated;
    }

    public void onSuccess(Bitmap b) {
        // Nothing happens, not even the refresh, once the host is null or the activity is gone.
        if (callback.controller.host != null
                && !MediaUtils.isActivityGone(callback.controller.host.getCaptureActivity())) {
            // A null or recycled result counts as a failure: a toast is shown, and the host
            // finishes only for an auto-saved capture from style mode.
            if (b != null && !b.isRecycled()) {
                if (BeautyPrefs.autoSave) {
                    // Saving runs inside runWithPermission, which is given SaveBitmapRunnable as
                    // the action.
                    FileSizeUtils.runWithPermission(this.callback.controller.host.getCaptureActivity(),
                            new SaveBitmapRunnable(this, b), "autoSavePic");
                } else {
                    callback.controller.showPreview(b);
                }
            } else {
                ToastUtils.show(R.string.save_image_failure);
                if (BeautyPrefs.autoSave && callback.fromStyle) {
                    callback.controller.host.onFinish();
                }
            }

            // Runs after every branch while the activity is alive, whether the bitmap was valid or
            // not.
            callback.controller.host.refresh();
        }
    }
}

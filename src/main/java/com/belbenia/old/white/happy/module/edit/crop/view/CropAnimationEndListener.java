/*
 * Runs when the overlay's zoom animation ends. It copies the overlay frame into the image view's
 * crop rect and reruns the animated crop adjustment, so the image settles under the new frame.
 */
package com.belbenia.old.white.happy.module.edit.crop.view;

import android.animation.Animator;

public final class CropAnimationEndListener implements Animator.AnimatorListener {
    final OverlayTouchHandler callback;

    CropAnimationEndListener(OverlayTouchHandler callback) {
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        callback.cropView.imageView.setCropRect(callback.cropView.overlayView.getFrameRect());
        // Mask 6 sets ensureFit to false and reapply to true, so a fitted image is rescaled and a
        // second pass follows.
        CropImageBase.applyCropWithDefaults(this.callback.cropView.imageView, true, false, false, 6, null);
        callback.cropView.imageView.updateImageMatrix();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

}

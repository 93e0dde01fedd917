/*
 * Refreshes the image view's fitted flag when a matrix animation ends or is cancelled, so later
 * adjustCropBounds calls see the fit of the final matrix.
 */
package com.belbenia.old.white.happy.module.edit.crop.view;

import android.animation.Animator;

public class FitStateAnimatorListener implements Animator.AnimatorListener {
    private CropImageBase view;

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.updateFitState();
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        view.updateFitState();
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }

    public FitStateAnimatorListener(CropImageBase view) {
        this.view = view;
    }
}

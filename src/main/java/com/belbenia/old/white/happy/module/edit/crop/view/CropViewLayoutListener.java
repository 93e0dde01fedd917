/*
 * One-shot listener: on the overlay's first layout change it removes itself and marks the crop
 * view as laid out.
 */
package com.belbenia.old.white.happy.module.edit.crop.view;

import android.view.View;

public final class CropViewLayoutListener implements View.OnLayoutChangeListener {
    final CropView cropView;

    CropViewLayoutListener(CropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
       cropView.overlayView.removeOnLayoutChangeListener(this);
       cropView.laidOut = true;
    }
}

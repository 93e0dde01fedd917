/*
 * Fades the overlay: on each frame it sets the overlay paint's alpha to the animated value and
 * asks for a redraw.
 */
package com.belbenia.old.white.happy.module.edit.crop.view;

import android.animation.ValueAnimator;
import android.graphics.Paint;

final class OverlayAlphaListener implements ValueAnimator.AnimatorUpdateListener {
    final CropOverlayView overlayView;

    OverlayAlphaListener(CropOverlayView overlayView) {
        this.overlayView = overlayView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        Paint paint = overlayView.overlayPaint;
        Object animatedValue = animation.getAnimatedValue();
        if (animatedValue != null) {
           // The animator must produce Integer values; float values would fail this cast.
           paint.setAlpha((Integer)animatedValue);
           this.overlayView.postInvalidate();
        }

    }

}

/*
 * Animates a corner drag of the crop frame. Each update scales the full corner growth and the
 * offset by the animated fraction, writes the edges straight into the overlay's frame rectangle
 * and asks for a redraw. Edges are rebuilt from startRect on every frame, so frames never build on
 * each other.
 */
package com.belbenia.old.white.happy.module.edit.crop.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.PointF;
import android.graphics.RectF;

final class CornerResizeListener implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Total growth of the dragged corner at the end of the animation; the fraction scales it on
     * each frame.
     */
    final float maxDeltaX;
    final float maxDeltaY;
    final CropOverlayView.CropCorner corner;
    /**
     * Every frame is measured from this rectangle. Only a reference is held, so its values must
     * not change while the animation runs.
     */
    final RectF startRect;
    final CropOverlayView overlayView;
    final PointF offset;

    @Override
    public final void onAnimationUpdate(ValueAnimator it) {
        Object animatedValue = it.getAnimatedValue();
        // A null animated value leaves the frame where the last update put it.
        if (animatedValue != null) {
            float t = (Float)animatedValue;
                // Example: t = 0.5, maxDeltaX 100 and offset.x 20 give deltaX 50 and offsetX 10,
                // so TOP_LEFT gets left = startRect.left - 40 and right = startRect.right + 10.
                float deltaX = maxDeltaX * t;
                float deltaY = maxDeltaY * t;
                float offsetX = offset.x * t;
                float offsetY = offset.y * t;
               // Only the edges meeting the chosen corner grow outward: left and top subtract
               // their delta, right and bottom add it. The opposite edges move by the offset
               // alone.
               switch (this.corner) {
                  case TOP_LEFT:

                    overlayView.getFrameRect().left = startRect.left - deltaX + offsetX;
                    overlayView.getFrameRect().right = startRect.right + offsetX;
                    overlayView.getFrameRect().top = startRect.top - deltaY + offsetY;
                    overlayView.getFrameRect().bottom = startRect.bottom + offsetY;
                    break;
                  case TOP_RIGHT:
                    overlayView.getFrameRect().left = startRect.left + offsetX;
                    overlayView.getFrameRect().right = startRect.right + deltaX + offsetX;
                    overlayView.getFrameRect().top = startRect.top - deltaY + offsetY;
                    overlayView.getFrameRect().bottom = startRect.bottom + offsetY;
                     break;
                  case BOTTOM_LEFT:
                      overlayView.getFrameRect().left = startRect.left - deltaX + offsetX;
                      overlayView.getFrameRect().right = startRect.right + offsetX;
                      overlayView.getFrameRect().top = startRect.top + offsetY;
                      overlayView.getFrameRect().bottom = startRect.bottom + deltaY + offsetY;
                    break;
                  case BOTTOM_RIGHT:
                    overlayView.getFrameRect().left = startRect.left + offsetX;
                    overlayView.getFrameRect().right = startRect.right + deltaX + offsetX;
                    overlayView.getFrameRect().top = startRect.top + offsetY;
                    overlayView.getFrameRect().bottom = startRect.bottom + deltaY + offsetY;
                     break;
               }

               // postInvalidate lets the overlay redraw even when the update does not run on the
               // UI thread.
               overlayView.postInvalidate();

        }

    }

    CornerResizeListener(float maxDeltaX, float maxDeltaY, CropOverlayView.CropCorner corner, RectF startRect, CropOverlayView overlayView, float maxImmediateDuration, PointF offset, Animator.AnimatorListener listener) {
        this.maxDeltaX = maxDeltaX;
        this.maxDeltaY = maxDeltaY;
        this.corner = corner;
        this.startRect = startRect;
        this.overlayView = overlayView;
        this.offset = offset;
    }
}

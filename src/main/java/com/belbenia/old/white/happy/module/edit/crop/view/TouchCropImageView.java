/*
 * Turns touches on the crop image into pans and pinch zooms, then after every event pulls the
 * image back over the crop rect without animation. A GestureDetector moves the image by scroll
 * distances, and a ScaleGestureDetector scales it about the two-finger midpoint. The touch
 * callback hears of each down and up.
 */
package com.belbenia.old.white.happy.module.edit.crop.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.belbenia.old.white.happy.common.utils.Logger;

public final class TouchCropImageView extends CropImageBase {

    public TouchCallback touchCallback;
    /**
     * Midpoint of the first two pointers, refreshed on each multi-pointer event before the scale
     * detector reads it.
     */
    public PointF scaleCenter = new PointF();
    private ScaleGestureDetector scaleDetector = null;
    private final GestureDetector gestureDetector;

    public interface TouchCallback {
        void onTouchUp();

        void onTouchDown();
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchCallback != null) {
                touchCallback.onTouchDown();
            } else {
                Logger.log("touchCallback");
            }
        }

        if (event.getPointerCount() > 1) {
            scaleCenter.set((event.getX(1) + event.getX(0)) / 2f, (event.getY(0) + event.getY(1)) / 2f);
        }

        gestureDetector.onTouchEvent(event);
        scaleDetector.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (this.touchCallback != null) touchCallback.onTouchUp();
        }

        //Used for fixing up crop bounds
        TouchCropImageView.applyCropWithDefaults(this, false, true, false, 4, null);
        // Mask 4 above keeps ensureFit true and reapply on, so an image that still covers the crop
        // keeps its scale.
        this.updateImageMatrix();
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Fit state is recomputed only once the finger lifts.
            this.updateFitState();
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    public final void setTouchCallback(TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    public TouchCropImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, final float distanceX, final float distanceY) {
                TouchCropImageView view = TouchCropImageView.this;
                // onScroll distances are the previous position minus the current one, so they are
                // negated to move the image with the finger.
                view.translateBy(-distanceX, -distanceY);
                return true;
            }
        } );

        this.scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    if (detector == null) {
                        return false;
                    }
                    float scaleFactor = detector.getScaleFactor();
                    TouchCropImageView.this.scaleBy(scaleFactor, TouchCropImageView.this.scaleCenter.x, TouchCropImageView.this.scaleCenter.y);
                    return true;
                }

            });
    }

}

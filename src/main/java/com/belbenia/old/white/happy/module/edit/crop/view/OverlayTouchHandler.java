/*
 * Links overlay frame drags to the image view. It keeps the image crop rect in step with the frame
 * and records the frame at the start of each drag. On release it zooms image and overlay together
 * by how much the frame shrank.
 */
package com.belbenia.old.white.happy.module.edit.crop.view;

import android.graphics.PointF;
import android.graphics.RectF;

public final class OverlayTouchHandler implements CropOverlayView.OverlayTouchCallback {
    CropView cropView;
    private final RectF initialRect = new RectF();
    private boolean firstUpdate = true;

    OverlayTouchHandler(CropView cropView) {
        this.cropView = cropView;
    }

    public void onRelease(RectF rect, PointF center) {
        this.firstUpdate = true;
        // Example: 400x300 released at 200x200 gives w 2 and h 1.5, so zoom 1.5. A frame that grew
        // gives below 1, which is raised to 1.
        float w = this.initialRect.width() / rect.width();
        float h = this.initialRect.height() / rect.height();
        float zoomScale = Math.min(w, h);
        if (zoomScale < 1.0F) {
            zoomScale = 1.0F;
        }

        if (zoomScale > 1.0F) {
            this.cropView.zoomedIn = true;
        }

        PointF center2 = this.cropView.overlayView.computeZoomOffset(zoomScale, center);
        this.cropView.imageView.zoomTo(zoomScale, center.x, center.y, center2);
        this.cropView.overlayView.animateZoom(zoomScale, center, center2, new CropAnimationEndListener(this));
    }

    public void onCropRectChanged(RectF rect) {
        this.cropView.imageView.setCropRect(rect);
    }

    public void onDragStart(RectF rect) {
        if (this.firstUpdate) {
            this.initialRect.set(rect);
        }

        this.firstUpdate = false;
    }
}

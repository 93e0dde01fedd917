/*
 * Stacks the zoomable image view under the crop overlay and wires the two together. The
 * constructor installs callbacks that pass overlay drags and image touches between them. The
 * setters push a new crop type or bitmap through the overlay, the image crop rect, the scale
 * limits and the bounds adjustment, in that order.
 */
package com.belbenia.old.white.happy.module.edit.crop.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belbenia.old.white.happy.module.edit.crop.CropType;

public final class CropView extends FrameLayout {
    public TouchCropImageView imageView = null;
    public boolean zoomedIn;
    public boolean laidOut;
    public CropOverlayView overlayView = null;


    /**
     * Returns the crop in the normalized -1..1 space, not in view pixels.
     */
    public RectF getCropRect() {
        return this.imageView.getNormalizedCropRect();
    }

    public RectF getOverLayRect() {
        // Returns the image view's live crop rect, so changing it changes that view's state.
        return this.imageView.getCropRect();
    }

    public final void setCropType(CropType cropType) {
        this.overlayView.setCropType(cropType);
        // The overlay must build its new frame before the image copies it. The limits must be
        // recomputed before the adjustment below clamps against them.
        this.imageView.setCropRect(this.overlayView.getFrameRect());
        this.imageView.updateScaleForCropType(cropType);
        CropImageBase.applyCropWithDefaults(this.imageView, false, false, false, 6, null);
        this.imageView.updateImageMatrix();
        this.imageView.updateFitState();
    }

    public final void setImageBitmap(Bitmap resampledBitmap) {
        // Does nothing when the overlay or the bitmap is null.
        if (this.overlayView != null && resampledBitmap != null) {
            this.overlayView.setTargetAspectRatio((float)resampledBitmap.getWidth() / (float)resampledBitmap.getHeight());
            if (this.imageView != null) {
                this.imageView.setImageBitmap(resampledBitmap);
                // Posted so crop setup runs later on the UI thread, after this call;
                // initializeCrop reads the view's width and height.
                this.post(new Runnable() {
                    @Override
                    public void run() {
                        CropView.this.overlayView.setCropType(CropType.TYPE_FREE);
                        CropView.this.imageView.setCropRect(CropView.this.overlayView.getFrameRect());
                        CropView.this.imageView.initializeCrop();
                    }
                });
            }
        }

    }

    public CropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.imageView = new TouchCropImageView(context, null, 0);
        this.overlayView = new CropOverlayView(context, null, 0);
        this.imageView.setImageMatrixCallback(new CropViewMatrixCallback(this));
        this.imageView.setTouchCallback(new CropViewTouchAdapter(this));
        this.overlayView.setTouchCallback(new OverlayTouchHandler(this));
        this.overlayView.addOnLayoutChangeListener(new CropViewLayoutListener(this));
        this.addView(this.imageView, -1, -1);
        this.addView(this.overlayView, -1, -1);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
}

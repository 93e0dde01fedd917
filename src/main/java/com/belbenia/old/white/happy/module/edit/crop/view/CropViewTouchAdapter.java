/*
 * Relays image touches to the overlay: touch-down starts an overlay reaction, and touch-up ends it
 * only when the start returned true.
 */
package com.belbenia.old.white.happy.module.edit.crop.view;

public final class CropViewTouchAdapter implements TouchCropImageView.TouchCallback {
    CropView cropView;
    private boolean wasTouched;

    CropViewTouchAdapter(CropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onTouchDown() {
        wasTouched = cropView.overlayView.onImageTouchStart();
    }

    @Override
    public void onTouchUp() {
        if (this.wasTouched) {
            cropView.overlayView.onImageTouchEnd();
        }
    }
}

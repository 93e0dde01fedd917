/*
 * Gives MatrixImageView's matrix callback the owning CropView; adds no behaviour of its own.
 */
package com.belbenia.old.white.happy.module.edit.crop.view;

public final class CropViewMatrixCallback implements MatrixImageView.MatrixCallback {
    final CropView cropView;

    CropViewMatrixCallback(CropView cropView) {
        this.cropView = cropView;
    }
}

/*
 * Keeps its own Matrix as the image transform and tracks where the drawable's four corners and its
 * centre land in view coordinates. initImagePoints records the untransformed corners and centre
 * from the drawable's intrinsic size. translateBy, scaleBy and setImageMatrix change or replace
 * the matrix and then call updateImageMatrix, which hands it to the ImageView and remaps the
 * points into currentPoints and afterCenterPoint. applyMatrix only replaces the matrix, so
 * updateImageMatrix must follow before the change is shown or the points refresh.
 */
package com.belbenia.old.white.happy.module.edit.crop.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.belbenia.old.white.happy.module.edit.crop.CropGeometry;

/**
 * 自带变换矩阵的 ImageView：记录图片四角与中心在视图中的位置（参考 uCrop TransformImageView）
 */
public class MatrixImageView extends AppCompatImageView {
    private Matrix mMatrix;
    private final float[] matrixValues = new float[9];
    /**
     * Mapped corner coordinates, stored as x,y pairs.
     */
    private float[] currentPoints = new float[8];
    private float[] afterCenterPoint = new float[2];
    private float[] initialPoints = new float[8];
    private float[] initialCenter = new float[2];
    private MatrixCallback matrixCallback;

    /** 矩阵变化的接收者（CropView 挂一个，目前不需要回调内容） */
    public interface MatrixCallback {
    }

    public MatrixImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Created on first use, so calls that arrive before this class's field initialisers have run
     * still get a matrix.
     */
    private Matrix matrix() {
        if (mMatrix == null) {
            mMatrix = new Matrix();
        }
        return mMatrix;
    }

    public Matrix getmMatrix() {
        return matrix();
    }

    public float getCurrentScale() {
        matrix().getValues(matrixValues);
        // Scale is the length of the matrix's first column (scaleX, skewY), which stays correct
        // under rotation. For example, scale 2 rotated 90 degrees has scaleX 0 and skewY 2, giving
        // 2.
        return (float) Math.sqrt(Math.pow(matrixValues[Matrix.MSCALE_X], 2) + Math.pow(matrixValues[Matrix.MSKEW_Y], 2));
    }

    /** 当前旋转角度（度） */
    public float getRotatePoint() {
        matrix().getValues(matrixValues);
        // The angle from skewX and scaleX is converted to degrees and negated; an unrotated matrix
        // gives 0.
        return (float) -(Math.atan2(matrixValues[Matrix.MSKEW_X], matrixValues[Matrix.MSCALE_X]) * (180 / Math.PI));
    }

    public float[] getCurrentPoints() {
        // Returns the live array; initImagePoints swaps in new arrays, so references taken earlier
        // stop updating.
        return currentPoints;
    }

    public float[] getInitialPoints() {
        return initialPoints;
    }

    public float[] getAfterCenterPoint() {
        return afterCenterPoint;
    }

    public void translateBy(float dx, float dy) {
        // A zero move skips the matrix update and the point remapping.
        if (dx != 0 || dy != 0) {
            matrix().postTranslate(dx, dy);
            updateImageMatrix();
        }
    }

    public void scaleBy(float factor, float px, float py) {
        // A zero factor is skipped because it would collapse the image and leave the matrix
        // non-invertible.
        if (factor != 0) {
            matrix().postScale(factor, factor, px, py);
            updateImageMatrix();
        }
    }

    public void applyMatrix(Matrix matrix) {
        matrix().set(matrix);
    }

    /** 把矩阵交给 ImageView 并重算四角/中心 */
    public void updateImageMatrix() {
        super.setImageMatrix(matrix());
        if (currentPoints == null || initialPoints == null) {
            return; // still inside the ImageView constructor
        }
        Matrix m = matrix();
        // Maps the untransformed corners and centre through the current matrix into the output
        // arrays.
        m.mapPoints(currentPoints, initialPoints);
        m.mapPoints(afterCenterPoint, initialCenter);
    }

    @Override
    public void setImageMatrix(Matrix matrix) {
        matrix().set(matrix);
        updateImageMatrix();
    }

    /** 按图片原始尺寸记下未变换的四角与中心 */
    public void initImagePoints() {
        Drawable drawable = getDrawable();
        // Without a drawable the earlier points are kept.
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        initialPoints = CropGeometry.cornerPoints(rect);
        initialCenter = new float[]{rect.centerX(), rect.centerY()};
        // Fresh output arrays sized for four corners and one centre, filled by the update below.
        currentPoints = new float[8];
        afterCenterPoint = new float[2];
        updateImageMatrix();
    }

    public void setImageMatrixCallback(MatrixCallback callback) {
        this.matrixCallback = callback;
    }
}

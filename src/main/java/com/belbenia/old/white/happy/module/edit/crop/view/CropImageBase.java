/*
 * Keeps an image's matrix placed so the picture covers a crop rectangle in view coordinates, with
 * scale held between minScale and maxScale. initializeCrop fits the drawable around the crop and
 * sets the limits. adjustCropBounds later works out the translation and scale that pull the image
 * back over the crop, and applies them at once or through MatrixAnimator. Rotation is handled by
 * turning image and crop points back by getRotatePoint before their boxes are compared.
 */
package com.belbenia.old.white.happy.module.edit.crop.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.module.edit.crop.CropGeometry;
import com.belbenia.old.white.happy.module.edit.crop.CropType;

import java.util.Arrays;

public class CropImageBase extends MatrixImageView {
    /**
     * Crop rect in view coordinates. setCropRect copies values into it, but getCropRect hands out
     * this same object.
     */
    private RectF cropRect = new RectF();
    /**
     * Scratch matrix shared by several methods; each use resets it first, since
     * computeClampOffsets overwrites it in the middle of adjustCropBounds.
     */
    private Matrix transform = new Matrix();
    /**
     * Set by updateFitState. When it is true and ensureFit is false, adjustCropBounds rescales
     * toward a fit even in the covering case.
     */
    private boolean fitted = true;
    private RectF initialCropRect = new RectF();
    /**
     * maxScale is set to ten times minScale wherever the limits are assigned; both stay 0 until
     * initializeCrop or updateScaleForCropType runs.
     */
    private float maxScale;
    private float minScale;
    private MatrixAnimator animator;

    /**
     * Under Android's cancel contract the listeners get cancel and then end, so the partial matrix
     * is applied and the fitted flag is refreshed.
     */
    private void cancelAnimation() {
        if (this.animator != null) {
            ValueAnimator running = this.animator;
            if (running.isRunning()) {
                this.animator.cancel();
            }
        }

    }


    /**
     * Returns how far the image must move to reach the crop edges. Both point sets are turned back
     * by the rotation and boxed. A positive left or top gap, or a negative right or bottom gap, is
     * kept; other gaps become 0. The pairs (left, top) and (right, bottom) are rotated back, and
     * callers negate their sums. Example with no rotation: image left 10, crop left 0 gives a move
     * of -10. The passed array is rotated in place.
     */
    private float[] computeClampOffsets(float[] points) {
        float[] rotatedPoints = points;
        this.transform.reset();
        this.transform.setRotate(-this.getRotatePoint());
        float[] cropPoints = CropGeometry.cornerPoints(this.cropRect);
        this.transform.mapPoints(rotatedPoints);
        this.transform.mapPoints(cropPoints);
        RectF pointsBounds = CropGeometry.boundingRect(rotatedPoints);
        RectF cropBounds = CropGeometry.boundingRect(cropPoints);
        float dLeft = pointsBounds.left - cropBounds.left;
        float dTop = pointsBounds.top - cropBounds.top;
        float dRight = pointsBounds.right - cropBounds.right;
        float dBottom = pointsBounds.bottom - cropBounds.bottom;

        float[] offsets = new float[]{dLeft > 0.0F ? dLeft : 0.0F, dTop > 0.0F ? dTop : 0.0F, dRight < 0.0F ? dRight : 0.0F, dBottom < 0.0F ? dBottom : 0.0F};
        this.transform.reset();
        this.transform.setRotate(this.getRotatePoint());
        this.transform.mapPoints(offsets);
        return offsets;
    }

    // Calls adjustCropBounds, using defaults for the arguments flagged in mask (2: ensureFit = false, 4: reapply = true).
    public static void applyCropWithDefaults(CropImageBase view, boolean animate, boolean ensureFit, boolean reapply, int mask, Object marker) {
        // A non-null marker skips the call entirely.
        if (marker == null) {
            if ((mask & 2) != 0) {
                ensureFit = false;
            }

            if ((mask & 4) != 0) {
                reapply = true;
            }

            view.adjustCropBounds(animate, ensureFit, reapply);
        }
    }

    private void animateMatrix(Matrix from, Matrix to) {
        // Cancelling first leaves a single animator driving the matrix; each new one gets its own
        // FitStateAnimatorListener.
        this.cancelAnimation();
        this.animator = new MatrixAnimator(from, to);
        MatrixAnimator current;
        if (this.animator != null) {
            current = this.animator;
            current.addListener(new FitStateAnimatorListener(this));
            current = this.animator;
            current.start();
        }

    }

    public RectF getCropRect() {
        return this.cropRect;
    }

    /**
     * Maps the drawable's intrinsic bounds through the current matrix into view coordinates;
     * returns an empty rect when there is no drawable.
     */
    public final RectF getImageRect() {
        if (this.getDrawable() == null) {
            return new RectF();
        } else {
            Drawable drawable = this.getDrawable();
            float width = (float)drawable.getIntrinsicWidth();
            drawable = this.getDrawable();
            float height = (float)drawable.getIntrinsicHeight();
            RectF currentBounds = new RectF(0.0F, 0.0F, width, height);
            this.getmMatrix().mapRect(currentBounds);
            return currentBounds;
        }
    }


    /**
     * newScale is a factor relative to the current scale, and center is an extra translation; the
     * result is animated from the current matrix.
     */
    public final void zoomTo(float newScale, float x, float y, PointF center) {
        float currentScale = this.getCurrentScale();
        float targetNewScale = currentScale * newScale;
        if (targetNewScale <= this.maxScale && targetNewScale >= this.minScale) {
            float appliedScale;
            // Inside the limits, a factor below 1 becomes 1, so this path never zooms out. Nothing
            // animates when there is neither scaling nor translation.
            if (newScale >= 1.0F) {
                appliedScale = newScale;
            } else {
                appliedScale = 1.0F;
            }

            if (appliedScale != 1.0F || center.x != 0.0F || center.y != 0.0F) {
                Matrix result = new Matrix(this.getmMatrix());
                result.postScale(appliedScale, appliedScale, x, y);
                result.postTranslate(center.x, center.y);
                this.animateMatrix(this.getmMatrix(), result);
            }

        } else {
            float limitScale;
            if (targetNewScale > this.maxScale) {
                limitScale = this.maxScale;
            } else {
                limitScale = this.minScale;
            }

            // Outside the limits the factor lands exactly on the limit: current 4 and newScale 3
            // give 12 against a maxScale of 10, so the factor becomes 10 / 4 = 2.5.
            newScale = limitScale / currentScale;
            Matrix result = new Matrix(this.getmMatrix());
            result.postScale(newScale, newScale, x, y);
            result.postTranslate(center.x, center.y);
            this.animateMatrix(this.getmMatrix(), result);
        }
    }

    /**
     * Limits shrinking so the image's limiting side can fall only to the crop's size. Height
     * limits when the image is wider in aspect than the crop, width otherwise. TYPE_FREE measures
     * against initialCropRect, other types against the current crop.
     */
    public final void updateScaleForCropType(CropType cropType) {
        RectF imageRect = this.getImageRect();
        if (this.getImageRect().width() / this.getImageRect().height() > this.cropRect.width() / this.cropRect.height()) {
            float cropHeight;
            if (cropType == CropType.TYPE_FREE) {
                cropHeight = this.initialCropRect.height();
            } else {
                cropHeight = this.cropRect.height();
            }

            // Example: crop height 600 and a displayed height of 1200 at scale 2 give 600 / 600,
            // so minScale 1 and maxScale 10.
            this.minScale = cropHeight / (imageRect.height() / this.getCurrentScale());
            this.maxScale = this.minScale * 10.0F;
        } else {
            float cropWidth;
            if (cropType == CropType.TYPE_FREE) {
                cropWidth = this.initialCropRect.width();
            } else {
                cropWidth = this.cropRect.width();
            }

            this.minScale = cropWidth / (imageRect.width() / this.getCurrentScale());
            this.maxScale = this.minScale * 10.0F;
        }

    }

    /**
     * Maps the crop rect into -1..1 over the box of the current image points, with y flipped so
     * the box top is 1. Offsets and sizes are truncated to ints first. Example: a box 200 wide and
     * a crop 50 in and 100 wide give left -0.5 and right 0.5.
     */
    public RectF getNormalizedCropRect() {
        float[] currentPoints = this.getCurrentPoints();
        RectF bounds = CropGeometry.boundingRect(Arrays.copyOf(currentPoints, currentPoints.length));
        int dx = (int)(this.cropRect.left - bounds.left);
        int dy = (int)(this.cropRect.top - bounds.top);
        float left = (float)dx / bounds.width() * 2.0F - 1.0F;
        float top = 1.0F - (float)dy / bounds.height() * 2.0F;
        float right = (float)(dx + (int)this.cropRect.width()) / (float)((int)bounds.width()) * 2.0F - 1.0F;
        float bottom = 1.0F - (float)(dy + (int)this.cropRect.height()) / (float)((int)bounds.height()) * 2.0F;
        return new RectF(left, top, right, bottom);
    }

    /**
     * Rotates a copy of the crop rect and sets fitted when its int width over the int first side
     * length, or its height over the second side length, is exactly 1.
     */
    public final void updateFitState() {
        RectF cropCopy = new RectF(this.cropRect);
        this.transform.reset();
        this.transform.setRotate(this.getRotatePoint());
        this.transform.mapRect(cropCopy);
        float[] currentPointsCopy = CropGeometry.computeSideLengths(this.getCurrentPoints());
        this.fitted = ((float)(int)cropCopy.width() / (int)currentPointsCopy[0] == 1.0F || cropCopy.height() / currentPointsCopy[1] == 1.0F);
    }

    /**
     * Centres the image points on the crop centre and checks, in the unrotated frame, whether the
     * centred image's box contains the crop's. If it does, only the clamp translation is needed,
     * plus a fit rescale when fitted is true and ensureFit is false. Otherwise the covering scale
     * is computed and clamped, and the offsets come from the image as it would be after that
     * scale.
     */
    public final void adjustCropBounds(boolean animate, boolean ensureFit, boolean reapply) {
        this.cancelAnimation();
        float centerX = this.getAfterCenterPoint()[0];
        float centerY = this.getAfterCenterPoint()[1];
        float scale = this.getCurrentScale();
        float xOffset = this.cropRect.centerX() - centerX;
        float yOffset = this.cropRect.centerY() - centerY;
        this.transform.reset();
        this.transform.setTranslate(xOffset, yOffset);
        float[] currentPoints = this.getCurrentPoints();
        float[] points = Arrays.copyOf(currentPoints, currentPoints.length);
        this.transform.mapPoints(points);
        this.transform.reset();
        this.transform.setRotate(-this.getRotatePoint());
        float[] rotPoints = Arrays.copyOf(points, points.length);
        this.transform.mapPoints(rotPoints);
        float[] cropPoints = CropGeometry.cornerPoints(this.cropRect);
        this.transform.mapPoints(cropPoints);
        float transX;
        float transY;
        float targetScale;
        if (CropGeometry.boundingRect(rotPoints).contains(CropGeometry.boundingRect(cropPoints))) {
            float[] imagePoints = this.getCurrentPoints();
            float[] clamp = this.computeClampOffsets(Arrays.copyOf(imagePoints, imagePoints.length));
            transX = -(clamp[0] + clamp[2]);
            transY = -(clamp[1] + clamp[3]);
            if (!ensureFit && this.fitted) {
                RectF rotatedCrop = new RectF(this.cropRect);
                this.transform.reset();
                this.transform.setRotate(this.getRotatePoint());
                this.transform.mapRect(rotatedCrop);
                float[] sides = CropGeometry.computeSideLengths(this.getCurrentPoints());
                // The larger crop-to-side ratio times the current scale, since - scale + scale
                // cancels: ratios 1.2 and 0.9 at scale 2 give 2.4.
                targetScale = Math.max(rotatedCrop.width() / sides[0], rotatedCrop.height() / sides[1]) * scale - scale + scale;
            } else {
                targetScale = scale;
            }

            if (scale <= this.maxScale) {
                if (!(scale >= this.minScale)) {
                    targetScale = this.minScale;
                }
            } else {
                targetScale = this.maxScale;
            }
        } else {
            RectF rotatedCrop = new RectF(this.cropRect);
            this.transform.reset();
            this.transform.setRotate(this.getRotatePoint());
            this.transform.mapRect(rotatedCrop);
            float[] sides = CropGeometry.computeSideLengths(this.getCurrentPoints());
            float fitScale = Math.max(rotatedCrop.width() / sides[0], rotatedCrop.height() / sides[1]) * scale - scale + scale;
            if (fitScale <= this.maxScale) {
                if (fitScale >= this.minScale) {
                    targetScale = fitScale;
                } else {
                    targetScale = this.minScale;
                }
            } else {
                targetScale = this.maxScale;
            }

            this.transform.reset();
            this.transform.set(this.getmMatrix());
            // Scaling a copy of the matrix about the crop centre and mapping the initial points
            // through it previews the scaled corners, so the clamp offsets fit the scaled image.
            this.transform.postScale(targetScale, targetScale, this.cropRect.centerX(), this.cropRect.centerY());
            float[] dest = new float[8];
            this.transform.mapPoints(dest, this.getInitialPoints());
            float[] clamp = this.computeClampOffsets(dest);
            transY = -(clamp[1] + clamp[3]);
            transX = -(clamp[0] + clamp[2]);
        }

        if (animate) {
            Matrix toMatrix = new Matrix(this.getmMatrix());
            toMatrix.postTranslate(transX, transY);
            float scaleRatio = targetScale / scale;
            toMatrix.postScale(scaleRatio, scaleRatio, this.cropRect.centerX(), this.cropRect.centerY());
            this.animateMatrix(this.getmMatrix(), toMatrix);
        } else {
            this.translateBy(transX, transY);
            this.scaleBy(targetScale / scale, this.cropRect.centerX(), this.cropRect.centerY());
        }

        if (reapply) {
            // The second pass runs with reapply false, so the recursion stops after one extra
            // call.
            this.adjustCropBounds(animate, ensureFit, false);
        }

    }

    /**
     * Does nothing without a drawable. Scales the drawable about its centre by the larger
     * crop-to-drawable ratio, so it covers the crop, then centres it; that scale becomes minScale.
     * Example: crop 800x600 and drawable 1600x900 give 0.667 and a 1067x600 image.
     */
    public final void initializeCrop() {
        if (this.getDrawable() != null) {
            this.initialCropRect.set(this.cropRect);
            float drawableWidth = (float)this.getDrawable().getIntrinsicWidth();
            float drawableHeight = (float)this.getDrawable().getIntrinsicHeight();
            float initScale = Math.max(this.cropRect.width() / drawableWidth, this.cropRect.height() / drawableHeight);
            Matrix initMatrix = new Matrix();
            RectF testRect = new RectF(0.0F, 0.0F, drawableWidth, drawableHeight);
            initMatrix.postScale(initScale, initScale, drawableWidth / (float)2, drawableHeight / (float)2);
            initMatrix.mapRect(testRect);
            Logger.log("setInit init matrix 0000 = " + initMatrix);
            float shift = (float)0;
            if (testRect.left != shift) {
                shift += testRect.left * -1.0F;
            }
            // The shift undoes the offset that scaling about the drawable centre leaves, so the
            // left edge ends at (view width - scaled width) / 2.
            float translateX = ((float)this.getWidth() - testRect.width()) / (float)2 + shift;
            Logger.log("setInit init width = " + translateX);
            shift = (float)0;
            if (testRect.top != shift) {
                shift += testRect.top * -1.0F;
            }

            float translateY = ((float)this.getHeight() - testRect.height()) / (float)2 + shift;
            initMatrix.postTranslate(translateX, translateY);
            Logger.log("setInit init matrix 11111 = " + initMatrix);
            this.minScale = initScale;
            this.maxScale = this.minScale * 10.0F;
            this.applyMatrix(initMatrix);
            this.updateImageMatrix();
        }

    }

    public final void setCropRect(RectF rectF) {
        this.cropRect.set(rectF);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // initImagePoints runs only after the superclass has taken the new bitmap.
        this.initImagePoints();
    }

    /**
     * Moves the matrix over 200 ms by interpolating each of its nine values linearly and applying
     * the result on every frame.
     */
    private final class MatrixAnimator extends ValueAnimator implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {

        private final Matrix tempMatrix = new Matrix();

        private final float[] startValues = new float[9];
        private final float[] endValues = new float[9];
        /**
         * Latest frame's values; onAnimationEnd applies them again, so an ended or cancelled run
         * leaves the matrix where it last was.
         */
        private final float[] currentValues = new float[9];

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
           Object animatedValue = this.getAnimatedValue();
           if (animatedValue != null) {
               float t = (Float)animatedValue;
              for(int i = 0; i <= 8; i++) {
                  this.currentValues[i] = CropImageBase.lerp(this.endValues[i], this.startValues[i], t, this.startValues[i]);
              }

              this.tempMatrix.setValues(this.currentValues);
              CropImageBase.this.applyMatrix(this.tempMatrix);
              CropImageBase.this.updateImageMatrix();
           }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            this.tempMatrix.setValues(this.currentValues);
            CropImageBase.this.applyMatrix(this.tempMatrix);
            CropImageBase.this.updateImageMatrix();
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        public MatrixAnimator(Matrix from, Matrix to) {
            super();
            this.setFloatValues(0.0F, 1.0F);
            this.setDuration(200L);
            this.addUpdateListener(this);
            this.addListener(this);
            from.getValues(this.startValues);
            to.getValues(this.endValues);

        }

    }

    /**
     * Returns offset + (point - start) * scale; with offset equal to start this is linear
     * interpolation.
     */
    public static float lerp(float point, float start, float scale, float offset) {
        return offset + (point - start) * scale;
    }

    public CropImageBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

/*
 * Rotates and scales a PhotoView to follow the device orientation. It remembers the last handled
 * orientation code in a package field so that repeated events are ignored. onOrientationChanged
 * maps the codes 0, 9, 1 and 8 to a target angle and to start and end scales taken from the view's
 * aspect ratio. It may call the onRotationPrepared or onRotationReset hooks and then hands off to
 * animatePhotoRotation. That method keeps one 400 ms animator at a time, writes a centered
 * rotate-then-scale matrix on each frame and sets the view's minimum default scale when it ends.
 */
package com.belbenia.old.white.happy.module.capture2.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Matrix;
import android.view.OrientationEventListener;

import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.module.gallery.widget.photoview.PhotoView;

public class BaseCaptureFragment extends BaseFragment {

    //当前屏幕的方向
    int orientation = OrientationEventListener.ORIENTATION_UNKNOWN; //初始化方向
    private ValueAnimator rotateAnimator;

    private synchronized void animatePhotoRotation(PhotoView mPhotoViewDrawable, float startScale, float endScale, float startRotation, float endRotation) {
        // A NaN endpoint would make every interpolated angle NaN, so no animation starts.
        if (Float.isNaN(startRotation) || Float.isNaN(endRotation)) {
            return;
        }
        // A running animator is ended, which jumps it to its last frame and fires onAnimationEnd;
        // an unstarted one is cancelled. This keeps two animators from writing the matrix at once.
        if (rotateAnimator != null) {
            if (rotateAnimator.isStarted()) {
                rotateAnimator.end();
            } else {
                rotateAnimator.cancel();
            }
            rotateAnimator = null;
        }
        // The animator's value is the scale; rotation is interpolated separately from the
        // fraction. For example, a start of 0, an end of 90 and a fraction of 0.5 give 45.
        rotateAnimator = ValueAnimator.ofFloat(startScale, endScale);
        rotateAnimator.setDuration(400);
        rotateAnimator.addUpdateListener(animation -> {
            float scale = (float) animation.getAnimatedValue();
            float rotate = startRotation + (endRotation - startRotation) * animation.getAnimatedFraction();
            Matrix matrix = mPhotoViewDrawable.getSupportMatrix();
            int dx = mPhotoViewDrawable.getMeasuredWidth() / 2;
            int dy = mPhotoViewDrawable.getMeasuredHeight() / 2;
            // setRotate replaces the whole matrix, and postScale then scales around the same
            // center. Each frame is therefore built fresh rather than adding to the previous
            // frame.
            matrix.setRotate(rotate, dx, dy);
            matrix.postScale(scale, scale, dx, dy);
            mPhotoViewDrawable.setDrawMatrix(matrix);
            mPhotoViewDrawable.setPhotoViewRotation(rotate);
        });
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only an end scale of exactly 1 gives a minimum default scale of 1. An
                // aspect-ratio scale such as 0.5625 gives 0.
                float minDefaultScale = endScale == 1f ? 1 : 0;
                mPhotoViewDrawable.setMinDefaultScale(minDefaultScale);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        rotateAnimator.start();
    }

    /**
     * 手机自动横竖屏切换实现图片自动调整
     *
     * @param angle     角度方向
     */
    void onOrientationChanged(PhotoView mPhotoViewDrawable, int orientation, int angle, boolean isLand, int event) {
        if (mPhotoViewDrawable == null) {
            return;
        }
        if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
            return;
        }
        if (this.orientation == orientation) {
            return;
        }
        // rrScale is width over height and llScale is its inverse. For example, a 1080 by 1920
        // view gives 0.5625 and about 1.78.
        float rrScale = 1.0f * mPhotoViewDrawable.getWidth() / mPhotoViewDrawable.getHeight();
        float llScale = 1.0f * mPhotoViewDrawable.getHeight() / mPhotoViewDrawable.getWidth();
        Logger.log("angle = " + angle + " mOrientation = " + this.orientation);
        float rotateTo;
        // 按方向值决定图片的目标旋转角度和缩放
        switch (orientation) {
            // Targets 90 from the current angle normalized to 0..360, with anything above 270
            // treated as 0. For example, -10 becomes 350 and then 0, so the view animates from 0
            // to 90 while scaling from 1 to the aspect value.
            case 0:
                rotateTo = 90;
                float initialRotate = mPhotoViewDrawable.getPhotoViewRotation();
                if (initialRotate < 0) {
                    initialRotate += 360;
                }
                if (initialRotate > 270 && initialRotate <= 360) {
                    initialRotate = 0;
                }
                // Hooks run only when event is 1; here a landscape flag calls onRotationPrepared
                // and otherwise onRotationReset.
                if (event == 1) {
                    if (isLand) {
                        onRotationPrepared();
                    } else {
                        onRotationReset();
                    }
                }
                animatePhotoRotation(mPhotoViewDrawable, 1, isLand ? rrScale : llScale, initialRotate, rotateTo);
                break;
            case 9:
                final float initialRotate1 = mPhotoViewDrawable.getPhotoViewRotation();
                // Returns toward a half turn and keeps the sign: a current angle in [-180, 0)
                // targets -180, and anything else targets 180.
                rotateTo = initialRotate1 >= -180 && initialRotate1 < 0 ? -180 : 180;
                // Coming from 0 with an angle above 220, or from 8 with an angle below 140, counts
                // as borderline. The method returns before storing the orientation, so a later
                // event can still trigger this case.
                if (this.orientation == 0 && angle > 220 ||
                        this.orientation == 8 && angle < 140) {
                    Logger.log("临界点 returen  222");
                    return;
                }
                if (event == 1) {
                    if (isLand) {
                        onRotationReset();
                    } else {
                        onRotationPrepared();
                    }
                }
                animatePhotoRotation(mPhotoViewDrawable, isLand ? rrScale : llScale, 1, initialRotate1, rotateTo);
                break;
            case 1:
                float initialRotate2 = mPhotoViewDrawable.getPhotoViewRotation();
                // A current angle of 180 or more targets 360 instead of 0. For example, 270
                // animates up to 360 rather than back through 180.
                rotateTo = initialRotate2 >= 180 ? 360 : 0;
                // Same borderline return as above, with thresholds of 320 from 0 and 40 from 8.
                if (this.orientation == 0 && angle < 320 ||
                        this.orientation == 8 && angle > 40) {
                    Logger.log("临界点 returen");
                    return;
                }
                if (event == 1) {
                    if (isLand) {
                        onRotationReset();
                    } else {
                        onRotationPrepared();
                    }
                }
                animatePhotoRotation(mPhotoViewDrawable, isLand ? rrScale : llScale, 1, initialRotate2, rotateTo);
                break;
            case 8:
                float initialRotate3 = mPhotoViewDrawable.getPhotoViewRotation();
                if (initialRotate3 < 0) {
                    initialRotate3 += 360;
                }
                // After normalizing, an angle in 0..90 targets -90 and any other angle targets
                // 270. For example, 300 animates to 270.
                rotateTo = initialRotate3 >= 0 && initialRotate3 <= 90 ? -90 : 270;
                if (event == 1) {
                    if (isLand) {
                        onRotationPrepared();
                    } else {
                        onRotationReset();
                    }
                }
                animatePhotoRotation(mPhotoViewDrawable, 1, isLand ? rrScale : llScale, initialRotate3, rotateTo);
                break;
        }
        // Reached for any code, including one no case handles, so an unhandled code is still
        // recorded and a repeat of it is skipped.
        this.orientation = orientation;
    }

    /**
     * Called from onOrientationChanged only when event is 1; empty here for subclasses to
     * override, as is onRotationReset.
     */
    protected void onRotationPrepared() {
    }

    protected void onRotationReset() {
    }

}

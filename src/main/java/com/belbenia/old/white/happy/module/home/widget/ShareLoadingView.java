/*
 * Shows a share icon that, while loading, is hidden and replaced by two small circles that cross
 * and swap places in a repeating animation. setLoading switches the visibility and starts or stops
 * a ValueAnimator. A single shared update listener moves and scales both circles from the
 * animator's value and fraction. The animator is dropped when the view leaves the window and
 * rebuilt on reattach if loading is still set.
 */
package com.belbenia.old.white.happy.module.home.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.butterflies.shopping.util.DensityUtil;
import com.belbenia.old.white.happy.module.capture2.view.category.ProgressImageView;
import com.sweet.foryou.camera.R;

public class ShareLoadingView extends FrameLayout {
    private View rightCircle;
    private View leftCircle;
    private ValueAnimator animator;
    private float animationProgress;
    private boolean animationCancelled = false;
    private Drawable iconDrawable = null;
    private ImageView shareIcon = null;
    private int iconMargin = 0;//两个小圆点距两侧的外边距
    private boolean loading = false;
    /**
     * Circle radius in pixels; each circle is a square view twice this size.
     */
    private int circleRadius;

    public ShareLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        if (attrs != null) {
            // Reads the icon drawable and the circles' side margin from XML; without attributes
            // the icon stays empty and the margin stays 0.
            TypedArray typedArray = getContext().getTheme().obtainStyledAttributes(attrs,
                    R.styleable.ShareLoadingView, 0, 0);
            iconDrawable = typedArray.getDrawable(R.styleable.ShareLoadingView_shareIconSrc);
            iconMargin = typedArray.getDimensionPixelSize(R.styleable.ShareLoadingView_shareIconMargin, 0);
            typedArray.recycle();
        }
        //初始化两个小圆点
        circleRadius = DensityUtil.dpToPx(4.0F);
        leftCircle = new View(context);
        LayoutParams leftParams = new LayoutParams(circleRadius * 2, circleRadius * 2);
        leftParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
        leftParams.setMarginStart(iconMargin);
        leftCircle.setBackground(getResources().getDrawable(R.drawable.red_circle_shape_12));

        rightCircle = new View(context);
        LayoutParams rightParams = new LayoutParams(circleRadius * 2, circleRadius * 2);
        rightParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        rightParams.setMarginEnd(iconMargin);
        rightCircle.setBackground(getResources().getDrawable(R.drawable.blue_circle_shape_12));

        //初始化分享按钮
        shareIcon = new ProgressImageView(context);
        LayoutParams iconParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The icon is added first, so the two circles at indices 1 and 2 draw on top of it.
        addViewInLayout(shareIcon, 0,  iconParams);

        addViewInLayout(leftCircle, 1, leftParams);
        addViewInLayout(rightCircle, 2, rightParams);
        animationCancelled = false;
        if (iconDrawable != null) {
            shareIcon.setImageDrawable(iconDrawable);
        }
        // Starts idle: icon visible, circles gone, no animator.
        setLoading(false);
    }


    private void startAnimation(float start, float end, boolean repeatInfinitely) {
        if (animationCancelled) {
            stopAnimation();
            return;
        }
        // An animator that is already running is kept rather than restarted; its listeners are
        // cleared and the shared one re-added, so it is attached exactly once.
        if (animator != null && animator.isRunning()) {
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(updateListener);
            return;
        }
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
        // Values go start, end, start, so with 0 and 1 the position rises to 1 at mid-cycle and
        // falls back to 0 over 1400 ms, repeating without end (-1 means infinite).
        animator = ValueAnimator.ofFloat(start, end, start);
        animator.setDuration(1400L);
        animator.setRepeatCount(-1);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(updateListener);
        animator.start();
    }

    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (animationCancelled) {
                stopAnimation();
                return;
            }
            // animationProgress is the 0-to-1-to-0 position value, and progress is the linear
            // fraction of the current cycle that drives the scaling phases.
            animationProgress = (Float) animation.getAnimatedValue();
            float progress = animation.getAnimatedFraction();
            // Before layout the circles' edges are all zero, so nothing is moved yet.
            if (getWidth() == 0) {
                return;
            }
            // Distance between the circles' right edges. The left circle moves right and the right
            // one moves left by the same share of it, so at value 1 they have swapped places; e.g.
            // 100 px at fraction 0.6 gives value 0.8, moving them +80 px and -80 px.
            int maxTranslation = rightCircle.getRight() - leftCircle.getRight();
            int translation = (int) (animationProgress * maxTranslation);
            leftCircle.setTranslationX(translation);
            // At fraction 0.1 the left circle's scale is 1 - 0.2 = 0.8; it reaches 0.5 at 0.25 and
            // climbs back to 1 by 0.5.
            if (progress < 0.25f) {//0到0.25f，缩小一倍
                leftCircle.setScaleX(1 - progress * 2);
                leftCircle.setScaleY(1 - progress * 2);
            } else if (progress < 0.5f) {//0.25f到0.5f 左边的圆恢复到1倍
                leftCircle.setScaleX((progress - 0.25f) * 2 + 0.5f);
                leftCircle.setScaleY((progress - 0.25f) * 2 + 0.5f);
            } else {//0.5f之后都是1倍
                leftCircle.setScaleX(1);
                leftCircle.setScaleY(1);
            }
            // The right circle shrinks in the second half, e.g. 1 - 0.2 = 0.8 at fraction 0.6.
            // From 0.75 its scale equals the fraction itself and rises to 1.
            if (progress >= 0.75f) {//0.75f-1f 恢复到1倍
                rightCircle.setScaleX(progress);
                rightCircle.setScaleY(progress);
            } else if (progress >= 0.5f) { //0.5f-0.75f 缩小一倍
                rightCircle.setScaleX(1 - (progress - 0.5f) * 2);
                rightCircle.setScaleY(1 - (progress - 0.5f) * 2);
            } else {//0到0.5f 保持1倍
                rightCircle.setScaleX(1);
                rightCircle.setScaleY(1);
            }
            translation = (int) (-animationProgress * maxTranslation);
            rightCircle.setTranslationX(translation);
        }
    };

    /**
     * Drops the animator so the next startAnimation builds a fresh one; it does nothing when no
     * animator exists.
     */
    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
        animator = null;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching dropped the animator, so it is rebuilt here if the loading state is still on.
        if (loading) {
            startLoading();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
        // INVISIBLE keeps the icon's space in the layout, while GONE takes the circles out of the
        // layout when idle.
        shareIcon.setVisibility(loading ? INVISIBLE : VISIBLE);
        leftCircle.setVisibility(loading ? VISIBLE : GONE);
        rightCircle.setVisibility(loading ? VISIBLE : GONE);
        if (loading) {
            startLoading();
        } else {
            stopAnimation();
        }
    }

    public void startLoading() {
        // Animates the circles between their resting positions (0) and their swapped positions
        // (1).
        startAnimation(0, 1f, true);
    }

    /**
     * Style 1 sets the black share icon and style 2 the white one; any other value leaves the
     * current image as it is.
     */
    public void setIconStyle(int style) {
        if (style == 1) {
            if (shareIcon != null) {
                shareIcon.setImageResource(R.drawable.ic_share_black);
            }
        } else if (style == 2) {
            if (shareIcon != null) {
                shareIcon.setImageResource(R.drawable.ic_share_white);
            }
        }
    }


}

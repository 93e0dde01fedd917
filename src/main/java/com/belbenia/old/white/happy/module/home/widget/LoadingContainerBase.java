/*
 * Pulses its child cards while loading. One repeating 0→1 animator drives applyPulse, which
 * offsets the progress for each child, turns it into a triangle wave and maps that onto alpha.
 * startLoading and stopLoading set the loading flag and start or end the animator, and stopping
 * puts every card back to full alpha.
 */
package com.belbenia.old.white.happy.module.home.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 首页加载占位条：横向排列占位卡片，加载中让各卡片依次明暗闪动（后一张比前一张晚一点）。
 */
public class LoadingContainerBase extends LinearLayout {

    private static final long PULSE_DURATION = 900L;
    /**
     * Alpha at the bottom of the wave; the top is 1.
     */
    private static final float MIN_ALPHA = 0.35F;
    /** 相邻两张卡片的相位差（占一个周期的比例） */
    private static final float PHASE_STEP = 0.15F;

    private ValueAnimator animator;
    private boolean loading;

    public LoadingContainerBase(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void startLoading() {
        loading = true;
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        startLoadingAnimation();
    }

    public void stopLoading() {
        loading = false;
        stopLoadingAnimation();
    }

    protected void startLoadingAnimation() {
        // With no children nothing animates, and a child added later does not start the pulse
        // until this method is called again.
        if (!loading || getChildCount() == 0) {
            return;
        }
        // Repeated startLoading calls keep the running animator instead of stacking another.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0F, 1F);
        animator.setDuration(PULSE_DURATION);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> applyPulse((float) animation.getAnimatedValue()));
        animator.start();
    }

    protected void stopLoadingAnimation() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
            animator = null;
        }
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setAlpha(1F);
        }
    }

    private void applyPulse(float progress) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Child i is offset by i × 0.15 of a cycle, 135 ms at 900 ms; % 1 wraps it, so child 7
            // at progress 0 gets 1.05 → 0.05.
            float phase = (progress + i * PHASE_STEP) % 1F;
            // 0 → 1 → 0 三角波
            float wave = phase < 0.5F ? phase * 2F : (1F - phase) * 2F;
            // Example: phase 0.25 gives wave 0.5 and alpha 0.35 + 0.65 × 0.5 = 0.675, and phase
            // 0.5 gives full alpha.
            child.setAlpha(MIN_ALPHA + (1F - MIN_ALPHA) * wave);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped on detach so the endless animator does not keep running for a view that is off
        // screen.
        stopLoadingAnimation();
        super.onDetachedFromWindow();
    }
}

/*
 * Adapter over Animator.AnimatorListener with empty start, cancel and repeat handlers, leaving
 * only the end event to subclasses.
 */
package com.belbenia.old.white.happy.base.listener;

import android.animation.Animator;

/**
 * 只关心动画结束的监听：其余回调不需要处理，子类实现 onAnimationEnd。
 */
public abstract class AnimationEndListener implements Animator.AnimatorListener {

    @Override
    public void onAnimationStart(Animator animation) {
    }

    /**
     * Declared abstract again so that every subclass must implement it; an Animator also calls it
     * after a cancel.
     */
    @Override
    public abstract void onAnimationEnd(Animator animation);

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}

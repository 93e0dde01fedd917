/*
 * A ViewPager whose swiping can be switched off. With scrolling disabled it neither intercepts nor
 * handles touch events, so those events stay with its children.
 */
package com.belbenia.old.white.happy.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

public class NoScrollViewPager extends ViewPager {

    /**
     * Starts enabled, so the pager behaves normally until setCanScroll(false) is called.
     */
    private boolean scrollEnabled = true;

    public NoScrollViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The && short-circuits, so when scrolling is disabled the pager's own drag handling does
        // not run at all.
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    /**
     * Takes effect from the next touch event.
     */
    public void setCanScroll(boolean enable) {
        scrollEnabled = enable;
    }
}

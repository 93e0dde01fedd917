/*
 * A ViewPager whose swipe paging can be switched off: both touch hooks return false unless
 * pagingEnabled is set, and otherwise defer to ViewPager.
 */
package com.belbenia.old.white.happy.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {

    /**
     * Starts false, so a new pager ignores swipes until setPagingEnabled(true); page changes made
     * from code do not go through these hooks.
     */
    private boolean pagingEnabled;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }

    protected CustomViewPager() {
        super(null);
    }

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

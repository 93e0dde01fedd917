/*
 * A ViewPager that catches IllegalArgumentException from its own touch handling. It reports such
 * an event as not consumed or not intercepted. Both overrides wrap the superclass call the same
 * way, so paging otherwise works as in ViewPager.
 */
package com.belbenia.old.white.happy.module.gallery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

// 大图预览 ViewPager：吞掉 PhotoView 多指缩放时 ViewPager 抛出的 "pointerIndex out of range"
public class PreviewViewPager extends ViewPager {

    public PreviewViewPager(Context context) {
        super(context);
    }

    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The failing event is dropped as unconsumed, and the gesture carries on with the next
            // event.
            return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // The pager does not take over the gesture on this event when the superclass throws.
            return false;
        }
    }
}

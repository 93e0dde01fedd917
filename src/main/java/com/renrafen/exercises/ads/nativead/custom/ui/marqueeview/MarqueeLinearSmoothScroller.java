/*
 * Smooth scroller that lines up the target view's start with the container start plus a fixed
 * offset, and takes its pace from an abstract speed value.
 */
package com.renrafen.exercises.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearSmoothScroller;

public abstract class MarqueeLinearSmoothScroller extends LinearSmoothScroller {
    private int offset = 0;

    /**
     * 设置Scroller的跑马灯速度
     */
    public abstract float getSpeed();

    public MarqueeLinearSmoothScroller(Context context) {
        super(context);
    }

    /**
     * 设置与相邻子view之间的偏移量
     */
    public void setScrollOffset(int offset){
        this.offset = offset;
    }

    @Override
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                int snapPreference) {
        // snapPreference is ignored: with viewStart 300, boxStart 0 and offset 20 it returns -280,
        // which leaves the view 20 px from the start.
        return (boxStart - viewStart + offset);
    }

    //此处控制滑动时的速度;
    @Override
    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        // Gives milliseconds per pixel, so a larger speed is slower: 25 at 480 dpi is about 0.052
        // ms per pixel.
        return getSpeed() / displayMetrics.densityDpi;
    }
}

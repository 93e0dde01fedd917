/*
 * Linear layout manager whose smooth scrolls use a marquee scroller, which stops each target item
 * at a fixed pixel offset and moves at a set pace. Offset and speed are stored here and handed to
 * a new scroller on each smoothScrollToPosition call.
 */
package com.renrafen.exercises.ads.nativead.custom.ui.marqueeview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 借助smoothScrollToPosition进行滚动
 */
public class MarqueeLinearLayoutManager extends LinearLayoutManager {
    private int offset = 0;
    /**
     * Same default as the options builder; a larger value makes scrolling slower, because the
     * scroller turns it into time per pixel.
     */
    private float speed = 25;

    public MarqueeLinearLayoutManager(Context context) {
        super(context);
    }

    public MarqueeLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MarqueeLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setMarqueeOffset(int offset) {
        this.offset = offset;
    }

    public void setMarqueeSpeed(float speed){
        this.speed = speed;
    }

    /**
     * 使用带偏移量和自定义速度的Scroller滚动到指定位置
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {

        // getSpeed reads the field each time it is called, so it returns the manager's current
        // speed and not a value fixed when the scroller was made.
        MarqueeLinearSmoothScroller scroller = new MarqueeLinearSmoothScroller(recyclerView.getContext()) {

            @Override
            public float getSpeed() {
                return speed;
            }
        };

        scroller.setScrollOffset(offset);
        scroller.setTargetPosition(position);

        startSmoothScroll(scroller);
    }
}

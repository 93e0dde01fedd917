/*
 * SurfaceView whose size can be forced from code, bypassing the parent's measure constraints.
 */
package com.belbenia.old.white.happy.module.capture2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * 宽高都设置了时使用指定尺寸，否则按默认方式测量
 */
public class NoLimitSurfaceView extends SurfaceView {

    public int width;
    public int height;

    public NoLimitSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both values must be non-zero; setting only one keeps normal measurement. The setters do
        // not request layout, so a change takes effect on the next measure pass.
        if (width != 0 && height != 0) {
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}

/*
 * Fills the whole view with a horizontal gradient that runs from translucent black at one edge to
 * fully transparent at the other. setPaint chooses which edge is dark. The shader is built lazily
 * in onDraw and cached by width, and setPaint resets that width to -1 so the next draw rebuilds it
 * for the new side.
 */
package com.belbenia.old.white.happy.module.capture2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 滤镜滑动引导两侧的渐变阴影：从屏幕边缘的半透明黑色渐变到透明。
 */
public class ShaderView extends View {

    private static final int EDGE_COLOR = 0x99000000;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // true 右侧（从右往左渐变），false 左侧
    private boolean rightSide;
    private int shaderWidth = -1;

    public ShaderView(Context context) {
        this(context, null);
    }

    public ShaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaint(boolean rightSide) {
        this.rightSide = rightSide;
        shaderWidth = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        if (width <= 0) {
            return;
        }
        // The shader is rebuilt only when the width differs from the cached one, so a resize also
        // moves the gradient endpoints to the new edges.
        if (shaderWidth != width) {
            shaderWidth = width;
            // On the right side the dark colour starts at x = width and fades towards 0. Otherwise
            // it starts at 0.
            float x0 = rightSide ? width : 0;
            float x1 = rightSide ? 0 : width;
            paint.setShader(new LinearGradient(x0, 0, x1, 0, EDGE_COLOR, 0x00000000, Shader.TileMode.CLAMP));
        }
        canvas.drawRect(0, 0, width, getHeight(), paint);
    }
}

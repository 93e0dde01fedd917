/*
 * Draws a panel background as a filled rounded rectangle whose top edge sits one arrow height
 * below the view top, with a small triangle in that strip pointing up. All sizes are fixed in dp
 * at construction. setMarginStart moves the triangle's centre, setArrowStyle picks the fill, and
 * each setter triggers a redraw.
 */
package com.belbenia.old.white.happy.module.capture2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 顶部弹出面板的背景：圆角矩形，顶部带一个指向按钮的小三角。
 * 三角的位置由 setMarginStart 指定（三角中心距左边的距离）。
 */
public class ArrowBgView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private final float arrowWidth;
    private final float arrowHeight;
    private final float corner;
    private int marginStart;

    public ArrowBgView(Context context) {
        this(context, null);
    }

    public ArrowBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // 14dp wide, 7dp tall arrow and 8dp corner radius, converted to pixels with the screen
        // density.
        arrowWidth = 14 * density;
        arrowHeight = 7 * density;
        corner = 8 * density;
        setArrowStyle(1);
    }

    public void setMarginStart(int marginStart) {
        this.marginStart = marginStart;
        invalidate();
    }

    // 1 白色背景，2 黑色半透明背景
    public void setArrowStyle(int style) {
        // Any value other than 2 falls back to white, so unknown styles draw like style 1.
        paint.setColor(style == 2 ? 0xCC000000 : Color.WHITE);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Nothing is drawn when there is no room for the rectangle below the arrow strip.
        if (width <= 0 || height <= arrowHeight) {
            return;
        }
        rect.set(0, arrowHeight, width, height);
        canvas.drawRoundRect(rect, corner, corner, paint);
        // Clamps the triangle centre so its base never overlaps a rounded corner. For example, at
        // density 1 and width 200 the centre must lie in 15..185, so a marginStart of 5 draws at
        // 15 and 300 draws at 185.
        float center = Math.max(corner + arrowWidth / 2, Math.min(marginStart, width - corner - arrowWidth / 2));
        path.reset();
        path.moveTo(center - arrowWidth / 2, arrowHeight);
        path.lineTo(center, 0);
        path.lineTo(center + arrowWidth / 2, arrowHeight);
        path.close();
        canvas.drawPath(path, paint);
    }
}

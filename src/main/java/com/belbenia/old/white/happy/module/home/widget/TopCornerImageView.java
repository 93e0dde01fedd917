/*
 * Paints filled wedges over both top corners after the image is drawn, so the top looks rounded;
 * setRadius sizes both wedges and requests a redraw.
 */
package com.belbenia.old.white.happy.module.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class TopCornerImageView extends AppCompatImageView {
    /**
     * Default Paint settings, so the wedges fill opaque black.
     */
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int leftRadius;
    private int rightRadius;

    /**
     * Fills between the corner and a quadratic curve from (0, r) to (r, 0); r = 20 spans 20 px
     * along each edge.
     */
    private Path leftCornerPath()
            //region 左上角的弧形
    {
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(0, leftRadius);
        path.quadTo(0, 0, leftRadius, 0);
        path.lineTo(0,0);
        return path;
    }
    //endregion

    private Path rightCornerPath()
            //region 右上角的弧形
    {
        // Read at draw time: width 300, radius 20 curves from (300, 20) to (280, 0).
        int width = getWidth();
        Path path = new Path();
        path.moveTo(width,0);
        path.lineTo(width,rightRadius);
        path.quadTo(width,0, width-rightRadius,0);
        path.lineTo(width-rightRadius,0);
        return path;
    }
    //endregion


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(getWidth() == 0 || getHeight() ==0 ) {
            return;
        }
        canvas.drawPath(leftCornerPath(), paint);
        canvas.drawPath(rightCornerPath(), paint);
    }


    /**
     * Radius 0 collapses both paths, painting nothing.
     */
    public void setRadius(int radius) {
        leftRadius = radius;
        rightRadius = radius;
        postInvalidate();
    }

    public TopCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

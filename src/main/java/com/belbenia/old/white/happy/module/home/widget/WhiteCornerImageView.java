/*
 * Draws the image on a white disc with a white ring around it, giving a circular white border.
 * onLayout sizes the ring's bounds. onDraw paints the disc, then the image, then the ring, so the
 * ring sits over the image's edge.
 */
package com.belbenia.old.white.happy.module.home.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.butterflies.shopping.util.DensityUtil;

public class WhiteCornerImageView extends AppCompatImageView {
    private Paint strokePaint;
    private Paint fillPaint;
    private RectF arcBounds = new RectF();
    /**
     * Stroke width in pixels from 2dp, shared by the disc radius, the ring paint and the ring's
     * inset.
     */
    private int strokeWidth;

    public WhiteCornerImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    private void initPaints() {
        strokeWidth = DensityUtil.dpToPx(2.0F);
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(Color.WHITE);
        strokePaint.setAntiAlias(true);

        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The disc radius is half the width less half the stroke; e.g. 48 px wide with a 6 px
        // stroke gives 24 - 3 = 21. The image is drawn after the disc so it sits on top.
        canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2 - strokeWidth/2, fillPaint);
        super.onDraw(canvas);
        canvas.drawArc(arcBounds, 0, 360, false, strokePaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Inset by half the stroke because a stroke is centred on its path, which keeps the ring
        // inside the view; integer division drops half a pixel for an odd stroke width.
        arcBounds.set(strokeWidth/2, strokeWidth/2, getWidth() - strokeWidth/2, getHeight() - strokeWidth/2);
    }
}

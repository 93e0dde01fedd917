/*
 * Draws a white 270-degree arc inside the view's padding and spins it while the view is selected
 * and visible. onDraw moves the start angle forward and schedules the next frame itself, so the
 * spin is a self-repeating draw loop. setSelected only forces the first redraw, which starts or
 * stops that loop.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 贴纸下载中的转圈进度：选中（setSelected(true)）时转动，否则静止。
 */
public class DownloadProgressBar extends View {

    private static final float SWEEP_ANGLE = 270f;
    /**
     * At 12 degrees per frame the arc makes a full turn every 30 frames, about half a second at 60
     * frames per second.
     */
    private static final float DEGREES_PER_FRAME = 12f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float startAngle;

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.WHITE);
        // The stroke is 2dp in pixels, for example 6px at density 3.
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc rectangle is inset by half the stroke so the outer edge of the stroke stays
        // inside the padded area and is not clipped.
        float half = paint.getStrokeWidth() / 2;
        arcRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(arcRect, startAngle, SWEEP_ANGLE, false, paint);
        // The loop stops by itself once the view is deselected or not VISIBLE, because no further
        // frame is posted. The modulo keeps startAngle in [0, 360).
        if (isSelected() && getVisibility() == VISIBLE) {
            startAngle = (startAngle + DEGREES_PER_FRAME) % 360;
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }
}

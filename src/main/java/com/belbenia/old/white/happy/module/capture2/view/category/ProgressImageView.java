/*
 * Image view that can draw a white progress ring around its content. refresh animates a float from
 * 0 to 1 over one second, and onDraw turns that value into an arc starting at the top. Each
 * refresh replaces the previous animator, and clearAnimation cancels it and removes the ring.
 */
package com.belbenia.old.white.happy.module.capture2.view.category;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 底部图标（相册缩略图等）：refresh() 时沿图片边缘画一圈进度，表示刚拍的照片已存入相册。
 */
public class ProgressImageView extends AppCompatImageView {

    private static final long REFRESH_DURATION = 1000L;

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();
    private ValueAnimator progressAnimator;
    /**
     * The fraction of the ring to draw, in [0, 1). 0 means no ring.
     */
    private float progress;

    public ProgressImageView(Context context) {
        this(context, null);
    }

    public ProgressImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    // 从0到满画一圈进度
    public void refresh() {
        // Any running ring is cancelled so two animators never write progress at the same time.
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        progressAnimator = ValueAnimator.ofFloat(0f, 1f);
        progressAnimator.setDuration(REFRESH_DURATION);
        progressAnimator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            // At the end, progress falls back to 0, so the full ring disappears instead of staying
            // drawn.
            if (progress >= 1f) {
                progress = 0f;
            }
            invalidate();
        });
        progressAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing extra is drawn while progress is 0, which is the idle state.
        if (progress <= 0f) {
            return;
        }
        float half = ringPaint.getStrokeWidth() / 2;
        ringRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        // The arc starts at -90 degrees (12 o'clock) and sweeps clockwise. For example, progress
        // 0.25 draws a quarter ring.
        canvas.drawArc(ringRect, -90, 360 * progress, false, ringPaint);
    }

    @Override
    public void clearAnimation() {
        // Besides the view animation, this also stops the ring animator and hides the ring.
        super.clearAnimation();
        if (progressAnimator != null) {
            progressAnimator.cancel();
            progressAnimator = null;
        }
        progress = 0f;
        invalidate();
    }
}

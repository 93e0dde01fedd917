/*
 * Draws the photo / short-video shutter button. pressFraction runs from 0 (resting photo button)
 * to 1 (recording look) and is animated over 250 ms. onDraw turns it into a growing outer ring and
 * a shrinking inner disc. While recording, a progress arc runs clockwise from the top for up to 15
 * seconds. An optional badge circle sits at the top right.
 */
package com.belbenia.old.white.happy.module.capture2.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

/**
 * 拍照/短视频按钮：长按时内圆缩小、外圈变大，录制中沿外圈画出时长进度（最长15秒）。
 */
public class ShortVideoView extends View {

    private static final float MAX_SECONDS = 15f;
    private static final long PRESS_DURATION = 250L;

    // 0 静止的拍照按钮，1 录制中的样式
    private float pressFraction;
    /**
     * Kept between 0 and MAX_SECONDS by setDuration; zero hides the progress arc.
     */
    private float durationSeconds;
    private boolean showPro;
    /**
     * Holds the only running press or reset animation; a new one cancels the old one first.
     */
    private ValueAnimator animator;

    private final Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint proPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ringRect = new RectF();

    public ShortVideoView(Context context) {
        this(context, null);
    }

    public ShortVideoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShortVideoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        innerPaint.setColor(0xFFFF5A7E);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(0x66FFFFFF);
        // Both strokes are 4 dp, scaled to pixels by the screen density.
        ringPaint.setStrokeWidth(4 * density);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFF5A7E);
        progressPaint.setStrokeWidth(4 * density);
        proPaint.setColor(Color.parseColor("#FFC54B"));
    }

    // 按下动画，结束后执行 endAction
    public void startPressAnimation(final Runnable endAction) {
        animateTo(1f, endAction);
    }

    // 立即恢复成拍照按钮
    public void reset() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // The animator is cancelled above, so its end action never runs; its listener sees the
        // cancel first.
        pressFraction = 0f;
        durationSeconds = 0f;
        invalidate();
    }

    // 动画恢复成拍照按钮
    public void animateReset() {
        // The progress arc goes away on the first animation frame, while the circles animate back.
        durationSeconds = 0f;
        animateTo(0f, null);
    }

    public void setDuration(float seconds) {
        // Clamped, so 20 s draws a full circle and a negative value hides the arc.
        this.durationSeconds = Math.max(0f, Math.min(seconds, MAX_SECONDS));
        invalidate();
    }

    // 是否显示会员角标
    public void setShowPro(boolean show) {
        if (this.showPro != show) {
            this.showPro = show;
            invalidate();
        }
    }

    private void animateTo(float target, final Runnable endAction) {
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current fraction, so reversing a half-finished press continues smoothly
        // instead of jumping.
        animator = ValueAnimator.ofFloat(pressFraction, target);
        animator.setDuration(PRESS_DURATION);
        animator.addUpdateListener(animation -> {
            pressFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Android calls onAnimationEnd after onAnimationCancel too, so this flag keeps a
            // cancelled animation from running its endAction.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled && endAction != null) {
                    endAction.run();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke width is subtracted so the enlarged ring stays inside the view.
        float maxRadius = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (maxRadius <= 0) {
            return;
        }
        // 外圈随按下变大，内圆随按下变小
        float ringRadius = maxRadius * (0.8f + 0.2f * pressFraction);
        // With maxRadius 100, the ring goes from 80 at rest to 100 pressed, and the inner disc
        // from 65 to 40.
        float innerRadius = maxRadius * (0.65f - 0.25f * pressFraction);
        canvas.drawCircle(cx, cy, ringRadius, ringPaint);
        canvas.drawCircle(cx, cy, innerRadius, innerPaint);
        if (durationSeconds > 0f) {
            ringRect.set(cx - ringRadius, cy - ringRadius, cx + ringRadius, cy + ringRadius);
            // The sweep is 360 times duration over 15 and starts at -90 degrees (the top). For
            // example, 7.5 s draws a half circle.
            canvas.drawArc(ringRect, -90, 360f * durationSeconds / MAX_SECONDS, false, progressPaint);
        }
        if (showPro) {
            float badge = maxRadius * 0.18f;
            canvas.drawCircle(cx + maxRadius * 0.75f, cy - maxRadius * 0.75f, badge, proPaint);
        }
    }
}

/*
 * Draws a looping, sliding background bitmap behind a frame layout's children, clipped to a
 * rounded rectangle. startAnimation decodes the bitmap and starts an endless one-second animator.
 * Each update turns progress into the shared scale field and invalidates, and onDraw turns scale
 * into a horizontal offset for a bitmap drawn twice the view's width. stopAnimation, also run on
 * detach, cancels the animator, recycles the bitmap and resets scale, so startAnimation must be
 * called again to resume.
 */
package com.belbenia.old.white.happy.module.capture2.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sweet.foryou.camera.R;

public class MarqueeFrameLayout extends FrameLayout {
    private Bitmap bitmap;
    private ValueAnimator animator;
    private boolean running;
    /**
     * Fraction of half the view width by which the bitmap is shifted left; it stays between 0 and
     * 2 while animating and is 1 at rest.
     */
    private float scale = 1;

    private float cornerRadius;

    // store source and destination rect
    private Rect srcRect;
    private RectF dstRect;

    private Path clipPath;
    private Paint paint;

    public MarqueeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ViewGroups skip onDraw by default; this turns it on so the bitmap gets painted.
        setWillNotDraw(false);
        cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());

        srcRect = new Rect();
        dstRect = new RectF();

        clipPath = new Path();
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setDither(true);
    }

    public void stopAnimation(boolean redraw) {
        running = false;

        if (animator != null) {
            // Listeners are removed before cancelling so no later update can write scale or
            // invalidate this view.
            animator.removeAllUpdateListeners();
            if (animator.isRunning()) {
                animator.cancel();
            }
            animator = null;
        }

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        scale = 1;

        if (redraw) {
            invalidate();
        }
    }

    public void startAnimation() {
        // A second call while the animator runs is ignored, so the bitmap is not decoded again.
        if (animator != null && animator.isRunning()) {
            return;
        }

        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }

        bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.gif_select_background);
        srcRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());

        animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(1000);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.addUpdateListener(valueAnimator -> {
            // Example: progress 0.25 gives scale 0.5 and progress 0.75 gives 1.5; scale jumps from
            // 0 to 2 at the midpoint.
            float value = (float) valueAnimator.getAnimatedValue();
            // 1 -> 0, then 2 -> 1
            if (value < 0.5f) {
                scale = (0.5f - value) / 0.5f;
            } else {
                scale = (3f - 2f * value);
            }

            invalidate();
        });
        animator.start();

        running = true;

        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // No redraw is requested because the view is leaving the window.
        stopAnimation(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) {
            return;
        }

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }

        if (getMeasuredWidth() == 0 || getMeasuredHeight() == 0) {
            return;
        }

        // The destination is always twice the width and starts at -padding; with width 200, scale
        // 1 gives -100..300, scale 0 gives 0..400 and scale 2 gives -200..200.
        float padding = getMeasuredWidth() * 0.5f * scale;
        dstRect.set(-padding, 0, getMeasuredWidth() + getMeasuredWidth() - padding,
                getMeasuredHeight());

        clipPath.reset();
        clipPath.addRoundRect(dstRect, cornerRadius, cornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);

        // onDraw runs before the children are dispatched, so the bitmap sits behind them.
        canvas.drawBitmap(bitmap, srcRect, dstRect, paint);
    }
}

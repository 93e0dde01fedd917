/*
 * Draws a crop frame over an image: everything outside frameRect is dimmed, and the frame gets a
 * border and thick corner marks. A rule-of-thirds grid is added while a corner is dragged or the
 * image is touched. Touches that start within touchRadius of a corner resize the frame and are
 * reported through OverlayTouchCallback as onDragStart, then onCropRectChanged on each move, then
 * onRelease with the frame centre. Other touches are declined so the image underneath receives
 * them. setCropType places the frame only once the view has a size, and computeZoomOffset with
 * animateZoom let the caller grow a released frame back to the centre.
 */
package com.belbenia.old.white.happy.module.edit.crop.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.belbenia.old.white.happy.module.edit.crop.CropType;
import com.belbenia.old.white.happy.module.edit.crop.CropTypeOrdinalMap;

/**
 * 裁剪框：框外压暗，四角可拖动改变大小（固定比例时保持比例），松手后框放大回居中（参考 uCrop OverlayView）
 */
public class CropOverlayView extends View {
    /**
     * Overlay alpha while idle, when the outside is dimmed.
     */
    private static final int DIM_ALPHA = 0x99;
    /**
     * Lighter overlay alpha while the image underneath is being dragged.
     */
    private static final int LIGHT_ALPHA = 0x40;

    /**
     * Its current alpha is the starting point of every fade in animateAlpha.
     */
    public Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint cornerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF frameRect = new RectF();
    private final Path maskPath = new Path();
    /**
     * Pixel sizes converted from dp in the constructor: the inset of the usable area, the corner
     * hit radius, the smallest allowed frame side and the length of each corner mark.
     */
    private final float padding;
    private final float touchRadius;
    private final float minFrameSize;
    private final float cornerLength;

    private CropType cropType = CropType.TYPE_FREE;
    /**
     * Image width over height. It stays 1 until setTargetAspectRatio receives a positive value, so
     * divisions by it never hit zero.
     */
    private float targetAspectRatio = 1f;
    /**
     * Locked width/height ratio of the frame; moveCorner treats 0 as free resizing.
     */
    private float frameAspectRatio = 0f; // 0: free
    private OverlayTouchCallback touchCallback;
    private CropCorner draggingCorner = null;
    private float lastX, lastY;
    /**
     * True between onImageTouchStart and onImageTouchEnd. It turns the grid on and blocks a second
     * start.
     */
    private boolean imageTouching = false;
    private ValueAnimator alphaAnimator;

    public enum CropCorner {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT
    }

    public interface OverlayTouchCallback {
        void onRelease(RectF rect, PointF center);

        void onCropRectChanged(RectF rect);

        void onDragStart(RectF rect);
    }

    public CropOverlayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        padding = dp(16);
        touchRadius = dp(24);
        minFrameSize = dp(48);
        cornerLength = dp(16);
        overlayPaint.setColor(Color.BLACK);
        overlayPaint.setAlpha(DIM_ALPHA);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(dp(1));
        cornerPaint.setStyle(Paint.Style.STROKE);
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(dp(3));
        gridPaint.setColor(0x80FFFFFF);
        gridPaint.setStrokeWidth(dp(0.5f));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public RectF getFrameRect() {
        return frameRect;
    }

    public void setTouchCallback(OverlayTouchCallback callback) {
        this.touchCallback = callback;
    }

    /** 原图宽高比，用于原图比例与自由比例的初始框 */
    public void setTargetAspectRatio(float ratio) {
        // Non-positive ratios are ignored, keeping the previous value.
        if (ratio > 0) {
            this.targetAspectRatio = ratio;
        }
    }

    /** 预设对应的宽高比，0 表示自由 */
    private float ratioOf(CropType type) {
        // The preset is looked up through CropTypeOrdinalMap, so the case numbers are that map's
        // values, not this enum's ordinals. Case 4 gives the image ratio, case 5 its inverse, and
        // any unmatched value gives 0, meaning free.
        switch (CropTypeOrdinalMap.ordinalMap[type.ordinal()]) {
            case 1:
                return 1f;
            case 4:
                return targetAspectRatio;
            case 5:
                return 1f / targetAspectRatio;
            case 6:
                return 2f / 3f;
            case 7:
                return 3f / 4f;
            case 8:
                return 4f / 5f;
            case 9:
                return 9f / 16f;
            case 10:
                return 3f / 2f;
            case 11:
                return 4f / 3f;
            case 12:
                return 5f / 4f;
            case 13:
                return 16f / 9f;
            default:
                return 0f;
        }
    }

    /** 按比例把框放到可用区域中间，尽量大 */
    public void setCropType(CropType type) {
        // A null type falls back to TYPE_FREE.
        cropType = type == null ? CropType.TYPE_FREE : type;
        frameAspectRatio = ratioOf(cropType);
        float shownRatio;
        // The initial shape uses the locked ratio when there is one. Free presets start from the
        // image ratio, inverted for TYPE_FREE_REVERSE, yet remain freely resizable because
        // frameAspectRatio stays 0.
        if (frameAspectRatio > 0) {
            shownRatio = frameAspectRatio;
        } else if (cropType == CropType.TYPE_FREE_REVERSE) {
            shownRatio = 1f / targetAspectRatio;
        } else {
            shownRatio = targetAspectRatio;
        }
        RectF area = availableArea();
        // Before layout the padded area is empty or negative, so the frame is left as it was.
        if (area.width() <= 0 || area.height() <= 0) {
            return;
        }
        float width = area.width();
        // The frame fits the width first and falls back to the height. For example, an 1000x800
        // area with ratio 1 gives height 1000, which is too tall, so the frame becomes 800x800,
        // centred.
        float height = width / shownRatio;
        if (height > area.height()) {
            height = area.height();
            width = height * shownRatio;
        }
        frameRect.set(area.centerX() - width / 2, area.centerY() - height / 2,
                area.centerX() + width / 2, area.centerY() + height / 2);
        invalidate();
    }

    private RectF availableArea() {
        // Returns a new rect on each call: the view bounds inset by padding on all sides.
        return new RectF(padding, padding, getWidth() - padding, getHeight() - padding);
    }

    /** 拖动图片时框外变亮；返回是否改变了状态 */
    public boolean onImageTouchStart() {
        // Ignored during a corner drag or when already touching, so each image touch starts only
        // one fade.
        if (draggingCorner != null || imageTouching) {
            return false;
        }
        imageTouching = true;
        animateAlpha(overlayPaint.getAlpha(), LIGHT_ALPHA);
        return true;
    }

    public void onImageTouchEnd() {
        // Fades back to dim unconditionally, even if the matching start call returned false.
        imageTouching = false;
        animateAlpha(overlayPaint.getAlpha(), DIM_ALPHA);
    }

    private void animateAlpha(int from, int to) {
        // A running fade is cancelled first so two animators don't drive the alpha at once. The
        // new one starts from the current alpha, so a reversal mid-fade has no jump.
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }
        alphaAnimator = ValueAnimator.ofInt(from, to);
        alphaAnimator.setDuration(200L);
        alphaAnimator.addUpdateListener(new OverlayAlphaListener(this));
        alphaAnimator.start();
    }

    /**
     * 框按 scale 绕 center 放大后，移回可用区域中间需要的平移
     */
    public PointF computeZoomOffset(float scale, PointF center) {
        // Translation that moves the scaled frame's centre onto the area centre. For example, a
        // frame centred at (300,400) scaled about its own centre, with the area centre at
        // (500,500), gives an offset of (200,100).
        RectF target = scaled(frameRect, scale, center);
        RectF area = availableArea();
        return new PointF(area.centerX() - target.centerX(), area.centerY() - target.centerY());
    }

    private static RectF scaled(RectF rect, float scale, PointF center) {
        // Each edge's distance from center is multiplied by scale while center stays put. For
        // example, left 100 with center x 200 and scale 2 becomes left 0.
        return new RectF(center.x - (center.x - rect.left) * scale, center.y - (center.y - rect.top) * scale,
                center.x + (rect.right - center.x) * scale, center.y + (rect.bottom - center.y) * scale);
    }

    /** 动画：框放大 scale 倍并平移 offset，结束时通知 end */
    public void animateZoom(float scale, PointF center, PointF offset, Animator.AnimatorListener end) {
        // A copy of the start rect keeps the deltas fixed while frameRect changes during the
        // animation.
        RectF start = new RectF(frameRect);
        RectF target = scaled(start, scale, center);
        target.offset(offset.x, offset.y);
        PointF move = new PointF(target.left - start.left, target.top - start.top);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(200L);
        // Passes the total width and height growth, the start rect and the top-left corner's
        // movement, all computed up front, together with the same 200ms duration and end listener.
        animator.addUpdateListener(new CornerResizeListener(target.width() - start.width(),
                target.height() - start.height(), CropCorner.BOTTOM_RIGHT, start, this, 200L, move, end));
        if (end != null) {
            // Registered on the animator as well, so its onAnimationEnd runs when the zoom
            // finishes.
            animator.addListener(end);
        }
        animator.start();
    }

    private CropCorner cornerAt(float x, float y) {
        // Corners are tested in this order, so when two hit circles overlap on a small frame the
        // earlier corner wins.
        if (Math.hypot(x - frameRect.left, y - frameRect.top) <= touchRadius) return CropCorner.TOP_LEFT;
        if (Math.hypot(x - frameRect.right, y - frameRect.top) <= touchRadius) return CropCorner.TOP_RIGHT;
        if (Math.hypot(x - frameRect.left, y - frameRect.bottom) <= touchRadius) return CropCorner.BOTTOM_LEFT;
        if (Math.hypot(x - frameRect.right, y - frameRect.bottom) <= touchRadius) return CropCorner.BOTTOM_RIGHT;
        return null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on a miss means this view receives no further events of that
                // gesture.
                draggingCorner = cornerAt(x, y);
                if (draggingCorner == null) {
                    return false; // 交给下面的图片
                }
                lastX = x;
                lastY = y;
                if (touchCallback != null) {
                    touchCallback.onDragStart(frameRect);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingCorner == null) {
                    return false;
                }
                // Deltas are measured from the previous event, so the frame follows the finger
                // step by step.
                moveCorner(x - lastX, y - lastY);
                lastX = x;
                lastY = y;
                if (touchCallback != null) {
                    touchCallback.onCropRectChanged(frameRect);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggingCorner == null) {
                    return false;
                }
                // Cleared before invalidate so the redraw hides the grid.
                draggingCorner = null;
                invalidate();
                if (touchCallback != null) {
                    touchCallback.onRelease(frameRect, new PointF(frameRect.centerX(), frameRect.centerY()));
                }
                return true;
            default:
                // Other actions, such as extra pointers, are consumed only while a corner is being
                // dragged.
                return draggingCorner != null;
        }
    }

    /** 拖角：对角固定；固定比例时按宽度变化保持比例；不小于最小尺寸、不出可用区域 */
    private void moveCorner(float dx, float dy) {
        RectF area = availableArea();
        RectF r = new RectF(frameRect);
        // The dragged corner decides which edges move; the opposite edges stay fixed.
        boolean left = draggingCorner == CropCorner.TOP_LEFT || draggingCorner == CropCorner.BOTTOM_LEFT;
        boolean top = draggingCorner == CropCorner.TOP_LEFT || draggingCorner == CropCorner.TOP_RIGHT;
        if (left) {
            // The left edge is clamped between area.left and right minus the minimum size. For
            // example, with right at 500 and a 48px minimum, left can be at most 452.
            r.left = Math.max(area.left, Math.min(r.left + dx, r.right - minFrameSize));
        } else {
            r.right = Math.min(area.right, Math.max(r.right + dx, r.left + minFrameSize));
        }
        if (frameAspectRatio > 0) {
            // With a locked ratio the new width sets the height and dy is ignored. For example,
            // width 300 at ratio 3/4 gives height 400.
            float height = r.width() / frameAspectRatio;
            if (top) {
                r.top = r.bottom - height;
            } else {
                r.bottom = r.top + height;
            }
            // The whole step is rejected when the derived height leaves the area or drops under
            // the minimum, so frameRect keeps its last valid value.
            if (r.top < area.top || r.bottom > area.bottom || r.height() < minFrameSize) {
                return; // 保持比例时超界，不动
            }
        } else if (top) {
            // With free resizing the vertical edge follows dy, clamped the same way as the
            // horizontal one.
            r.top = Math.max(area.top, Math.min(r.top + dy, r.bottom - minFrameSize));
        } else {
            r.bottom = Math.min(area.bottom, Math.max(r.bottom + dy, r.top + minFrameSize));
        }
        frameRect.set(r);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        maskPath.reset();
        // Even-odd filling turns the frame into a hole in the full-view rectangle, so only the
        // outside is dimmed.
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        maskPath.addRect(frameRect, Path.Direction.CW);
        canvas.drawPath(maskPath, overlayPaint);
        // With an empty frame only the dimming is drawn.
        if (frameRect.isEmpty()) {
            return;
        }
        if (draggingCorner != null || imageTouching) {
            // Two lines each way at the thirds of the frame.
            float w3 = frameRect.width() / 3, h3 = frameRect.height() / 3;
            for (int i = 1; i < 3; i++) {
                canvas.drawLine(frameRect.left + w3 * i, frameRect.top, frameRect.left + w3 * i, frameRect.bottom, gridPaint);
                canvas.drawLine(frameRect.left, frameRect.top + h3 * i, frameRect.right, frameRect.top + h3 * i, gridPaint);
            }
        }
        canvas.drawRect(frameRect, framePaint);
        // Each corner gets two strokes of cornerLength running inward along its two edges.
        float l = frameRect.left, t = frameRect.top, r = frameRect.right, b = frameRect.bottom, c = cornerLength;
        canvas.drawLine(l, t, l + c, t, cornerPaint);
        canvas.drawLine(l, t, l, t + c, cornerPaint);
        canvas.drawLine(r, t, r - c, t, cornerPaint);
        canvas.drawLine(r, t, r, t + c, cornerPaint);
        canvas.drawLine(l, b, l + c, b, cornerPaint);
        canvas.drawLine(l, b, l, b - c, cornerPaint);
        canvas.drawLine(r, b, r - c, b, cornerPaint);
        canvas.drawLine(r, b, r, b - c, cornerPaint);
    }
}

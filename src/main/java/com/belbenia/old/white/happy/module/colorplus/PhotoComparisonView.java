/*
 * Shows a before/after image comparison: two drawables are fitted to the view and the left one is
 * drawn in full. The right one is clipped to the area right of a vertical divider, which carries a
 * centred handle, optional arrow triangles and text labels at the lower corners. onMeasure turns a
 * stored percentage into the divider's pixel x, fits the drawables and measures the label text,
 * and onDraw paints from those cached values. onTouchEvent moves the divider to touches inside the
 * image, snapping to an edge when near it, keeps the percentage in sync, and notifies a listener
 * when the gesture ends. The percentage is the only value kept across saved instance state.
 */
package com.belbenia.old.white.happy.module.colorplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.sweet.foryou.camera.R;

public class PhotoComparisonView extends View {
    private int arrowColor;
    private int arrowHeight;
    private boolean arrowFilled;
    private int arrowOffset;
    private int arrowStrokeWidth;
    private int arrowWidth;
    private CornerPathEffect cornerEffect;
    /**
     * Divider position as a percentage of the view width; onMeasure converts it to dividerX, and
     * every touch writes it back, so a relayout keeps the dragged position.
     */
    private int delimiterPercent;
    /**
     * True from a touch down inside the image until the gesture ends; arrows are hidden while it
     * is set.
     */
    private boolean dragging;
    /**
     * Divider position in pixels; -1 until the first onMeasure computes it.
     */
    private int dividerX;
    private Paint edgePaint;
    private Drawable handleDrawable;
    private int handleSize;
    private int handleWidth;
    /**
     * Bounds of the fitted drawables, taken from the right drawable when present. It stays an
     * empty rect until onMeasure, and its centre x of 0 then disables both drawing and touch
     * handling.
     */
    private Rect imageBounds;
    private Paint labelBgPaint;
    /**
     * Inset of each label from its image corner, and also the distance from an image edge inside
     * which onDraw paints the edge indicator over the handle.
     */
    private int labelPadding;
    private int leftTextHeight;
    private Drawable leftDrawable;
    private Path leftPath;
    private String leftText;
    private int leftTextWidth;
    private int lineColor;
    private int lineWidth;
    private Drawable rightDrawable;
    private Path rightPath;
    private String rightText;
    private int rightTextHeight;
    private int rightTextWidth;
    private SliderTouchListener touchListener;
    /**
     * Touches within this many pixels of an image edge snap the divider onto that edge.
     */
    private int touchSlop;
    /**
     * Scratch rect reused by onMeasure for measuring both label strings.
     */
    private final Rect textBounds;
    private Paint strokePaint;
    private boolean showArrows;
    private float textSize;
    private int textColor;
    private int viewWidth;
    private int viewHeight;

    public PhotoComparisonView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The dp defaults for handleSize and touchSlop must be set before initAttributes, because it
     * converts those fields from dp to px in place.
     */
    public PhotoComparisonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DividerMode dividerMode = DividerMode.ALL;
        this.textBounds = new Rect();
        this.dividerX = -1;
        this.delimiterPercent = 50;
        this.handleSize = 48;
        this.touchSlop = 10;
        this.dragging = false;
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        // Needed for onSaveInstanceState to be called, so that delimiterPercent survives.
        setSaveEnabled(true);
        this.strokePaint = new Paint();
        this.labelBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.edgePaint = paint;
        paint.setStyle(Paint.Style.FILL);
        this.edgePaint.setColor(Color.WHITE);
        this.labelBgPaint.setStyle(Paint.Style.FILL);
        this.labelBgPaint.setColor(1140850688);
        this.leftPath = new Path();
        this.rightPath = new Path();

        int dpToPx = ColorPlusUtils.dpToPx(getContext(), 24);
        this.labelPadding = dpToPx;

        this.imageBounds = new Rect(0, 0, 0, 0);

        // 转换dp到px
        this.handleSize = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) handleSize, getResources().getDisplayMetrics()));
        this.touchSlop = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) touchSlop, getResources().getDisplayMetrics()));

        // 处理滑块
        this.handleDrawable = getResources().getDrawable(R.drawable.photo_comparison_handle);
        int handleHeight = this.handleSize;
        // Scales the handle's intrinsic aspect ratio to the handle height; for example, a 48px
        // height and a 20x40 intrinsic drawable give a width of 24.
        this.handleWidth = Math.round((float) handleHeight * 1.0F * (float) this.handleDrawable.getIntrinsicWidth() / (float) this.handleDrawable.getIntrinsicHeight());
        // Bounds start at the origin; onDraw translates the canvas to the divider before drawing
        // the handle.
        this.handleDrawable.setBounds(0, 0, this.handleWidth, this.handleSize);

        // 从XML获取属性
        if (attrs != null) {
            // The numeric indices passed to the getters below select entries of this styleable
            // array.
            TypedArray ta = this.getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PhotoComparisonView, 0, 0);

            int pathEffectRadius;
            try {
                // 设置左右drawable
                this.leftDrawable = ta.getDrawable(12);
                this.rightDrawable = ta.getDrawable(11);

                // 分隔线相关属性
                this.lineColor = ta.getColor(8, Color.WHITE);
                this.lineWidth = ta.getDimensionPixelSize(10, 3);
                ta.getDimensionPixelSize(9, 20);
                this.arrowColor = ta.getColor(0, Color.WHITE);
                this.showArrows = ta.getBoolean(6, false);

                // 文本相关属性
                this.leftText = ta.getString(13);
                this.rightText = ta.getString(14);
                this.textColor = ta.getColor(15, Color.WHITE);
                this.textSize = (float) ta.getDimensionPixelSize(16, this.getContext().getResources().getDimensionPixelSize(R.dimen.sp14));

                // 箭头相关属性
                this.arrowWidth = ta.getDimensionPixelSize(7, ColorPlusUtils.dpToPx(this.getContext(), 12));
                this.arrowHeight = ta.getDimensionPixelSize(3, ColorPlusUtils.dpToPx(this.getContext(), 10));
                this.arrowOffset = ta.getDimensionPixelSize(4, ColorPlusUtils.dpToPx(this.getContext(), 5));
                this.arrowStrokeWidth = ta.getDimensionPixelSize(5, 5);
                this.arrowFilled = ta.getBoolean(2, true);

                // Corner radius applied to the arrow outlines through cornerEffect; 0 by default.
                pathEffectRadius = ta.getDimensionPixelSize(1, 0);
                int dividerModeValue = ta.getInteger(17, 0);

                DividerMode dividerMode;
                if (dividerModeValue == 0) {
                    dividerMode = DividerMode.ALL;
                } else {
                    dividerMode = DividerMode.DELIMITER;
                }
            } finally {
                // Recycling in finally returns the TypedArray even if a getter throws.
                ta.recycle();
            }
            // cornerEffect is only created when attributes exist; otherwise it stays null and the
            // arrows are drawn with no path effect.
            this.cornerEffect = new CornerPathEffect(pathEffectRadius);
            // The text size reaches strokePaint only here, so onMeasure measures labels at this
            // size only for views inflated with attributes.
            this.strokePaint.setTextSize(this.textSize);
        }
    }

    /**
     * Builds a left-pointing triangle left of the divider, vertically centred, with its base
     * arrowOffset clear of the line's half width. With dividerX 500, lineWidth 4, offset 15, width
     * 36, height 30 and viewHeight 1000, the tip is at (447,500) and the base runs at x 483 from y
     * 485 to 515. Passing false leaves the path empty, so drawing it paints nothing.
     */
    private void updateLeftArrow(boolean useSmallArrow) {
        if (useSmallArrow) {
            this.leftPath.rewind();
            this.leftPath.moveTo((float) this.dividerX - (float) this.lineWidth / 2.0F - (float) this.arrowOffset - (float) this.arrowWidth, (float) this.viewHeight / 2.0F);
            this.leftPath.lineTo((float) this.dividerX - (float) this.lineWidth / 2.0F - (float) this.arrowOffset, (float) this.viewHeight / 2.0F - (float) this.arrowHeight / 2.0F);
            this.leftPath.lineTo((float) this.dividerX - (float) this.lineWidth / 2.0F - (float) this.arrowOffset, (float) this.viewHeight / 2.0F + (float) this.arrowHeight / 2.0F);
            this.leftPath.close();
        } else {
            this.leftPath.rewind();
            this.leftPath.close();
        }
    }

    /**
     * Mirror of updateLeftArrow: a right-pointing triangle right of the divider, with the same
     * sizes measured to the right. Passing false empties the path.
     */
    private void updateRightArrow(boolean useSmallArrow) {
        if (useSmallArrow) {
            this.rightPath.rewind();
            this.rightPath.moveTo((float) this.dividerX + (float) this.lineWidth / 2.0F + (float) this.arrowOffset + (float) this.arrowWidth, (float) this.viewHeight / 2.0F);
            this.rightPath.lineTo((float) this.dividerX + (float) this.lineWidth / 2.0F + (float) this.arrowOffset, (float) this.viewHeight / 2.0F - (float) this.arrowHeight / 2.0F);
            this.rightPath.lineTo((float) this.dividerX + (float) this.lineWidth / 2.0F + (float) this.arrowOffset, (float) this.viewHeight / 2.0F + (float) this.arrowHeight / 2.0F);
            this.rightPath.close();
        } else {
            this.rightPath.rewind();
            this.rightPath.close();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int remainingWidth;
        int labelInset;
        // Nothing is drawn until onMeasure has replaced the initial empty imageBounds.
        if (this.imageBounds.centerX() != 0) {
            // 绘制左侧图像
            if (this.dividerX > 0 && this.leftDrawable != null) {
                remainingWidth = this.viewWidth - this.dividerX;
                // Clamps dividerX to the view width; the clamped value persists for the rest of
                // this frame and later touches.
                if (remainingWidth < 0) {
                    this.dividerX = this.viewWidth;
                }

                this.leftDrawable.draw(canvas);
            }

            // 绘制分隔线
            this.strokePaint.setColor(this.lineColor);
            this.strokePaint.setStrokeWidth(this.lineWidth);
            this.strokePaint.setStyle(Paint.Style.STROKE);

            // Centres the handle vertically; the line is drawn as two segments above and below it,
            // leaving a handleSize gap where the handle sits.
            int handleTop = (this.viewHeight - this.handleSize) / 2;
            canvas.drawLine((float)this.dividerX, 0.0F, (float)this.dividerX, (float)handleTop, this.strokePaint);
            canvas.drawLine((float)this.dividerX, (float)(handleTop + this.handleSize), (float)this.dividerX, (float)this.viewHeight, this.strokePaint);

            // 绘制箭头
            if (this.showArrows && !this.dragging) {
                this.strokePaint.setColor(this.arrowColor);
                this.strokePaint.setStyle(this.arrowFilled ? Paint.Style.FILL : Paint.Style.STROKE);
                this.strokePaint.setStrokeWidth((float)this.arrowStrokeWidth);
                this.strokePaint.setPathEffect(this.cornerEffect);
                this.strokePaint.setAntiAlias(true);
                canvas.drawPath(this.leftPath, this.strokePaint);
                // strokePaint is shared with the line and label drawing, so the corner effect is
                // cleared after each arrow.
                this.strokePaint.setPathEffect(null);
            }

            // 绘制左侧文本
            if (this.imageBounds.left + this.labelPadding * 2 + this.leftTextWidth < this.dividerX && this.leftText != null && this.imageBounds.centerX() != 0) {
                this.strokePaint.setColor(this.textColor);
                this.strokePaint.setStyle(Paint.Style.FILL);

                labelInset = this.labelPadding / 3;
                canvas.drawRoundRect((float)(this.imageBounds.left + this.labelPadding - labelInset), (float)(this.imageBounds.bottom - this.labelPadding - this.leftTextHeight) - (float)labelInset / 2.0F, (float)(this.imageBounds.left + this.labelPadding + this.leftTextWidth + labelInset), (float)(this.imageBounds.bottom - this.labelPadding + labelInset), (float)this.leftTextHeight, (float)this.leftTextHeight, this.labelBgPaint);
                canvas.drawText(this.leftText, (float)(this.imageBounds.left + this.labelPadding), (float)(this.imageBounds.bottom - this.labelPadding), this.strokePaint);
            }

            // 绘制右侧图像
            canvas.save();
            remainingWidth = this.viewWidth - this.dividerX;
            if (remainingWidth > 0 && this.rightDrawable != null) {
                if (this.dividerX < 0) {
                    this.dividerX = 0;
                }

                // Starting the clip half a line width right of the divider keeps the line already
                // drawn uncovered, since its stroke spans dividerX plus or minus lineWidth/2.
                canvas.clipRect(this.dividerX + this.lineWidth / 2, 0, this.viewWidth, this.viewHeight);
                this.rightDrawable.draw(canvas);
            }

            // 绘制右侧箭头
            if (this.showArrows && !this.dragging) {
                this.strokePaint.setColor(this.arrowColor);
                this.strokePaint.setStyle(this.arrowFilled ? Paint.Style.FILL : Paint.Style.STROKE);
                this.strokePaint.setStrokeWidth((float)this.arrowStrokeWidth);
                this.strokePaint.setPathEffect(this.cornerEffect);
                this.strokePaint.setAntiAlias(true);
                canvas.drawPath(this.rightPath, this.strokePaint);
                this.strokePaint.setPathEffect(null);
            }

            // 绘制右侧文本
            if (this.labelPadding * 2 + this.rightTextWidth < this.imageBounds.right - this.dividerX && this.rightText != null && this.imageBounds.centerX() != 0) {
                this.strokePaint.setColor(this.textColor);
                this.strokePaint.setStyle(Paint.Style.FILL);

                labelInset = this.labelPadding / 3;
                canvas.drawRoundRect((float)(this.imageBounds.right - this.labelPadding - this.rightTextWidth) - (float)labelInset, (float)(this.imageBounds.bottom - this.labelPadding - this.rightTextHeight) - (float)labelInset / 2.0F, (float)(this.imageBounds.right - this.labelPadding + labelInset), (float)(this.imageBounds.bottom - this.labelPadding + labelInset), (float)this.leftTextHeight, (float)this.leftTextHeight, this.labelBgPaint);
                // The text starts labelPadding plus its measured width left of the image edge, so
                // it ends labelPadding in from the right.
                canvas.drawText(this.rightText, (float)(this.imageBounds.right - this.labelPadding - this.rightTextWidth), (float)(this.imageBounds.bottom - this.labelPadding), this.strokePaint);
            }

            canvas.restore();

            // 绘制分隔滑块
            int round = Math.round(((float)(this.lineWidth - this.handleWidth)) / 2.0F);
            // This translation is not restored, so the edge indicator rectangles below are in the
            // handle's own coordinates.
            canvas.translate((float)(this.dividerX + round), (float)handleTop);
            this.handleDrawable.draw(canvas);

            // 绘制边缘指示器
            if (this.dividerX - this.imageBounds.left < this.labelPadding) {
                Rect rect = this.handleDrawable.getBounds();
                canvas.drawRect(0.0F, 0.0F, (float)(Math.round(rect.right / 2.0F) - this.dividerX + this.imageBounds.left - this.lineWidth), (float)rect.bottom, this.edgePaint);
            } else if (this.imageBounds.right - this.dividerX < this.labelPadding) {
                Rect rect = this.handleDrawable.getBounds();
                canvas.drawRect((float)(Math.round(rect.right / 2.0F) + this.imageBounds.right - this.dividerX), 0.0F, (float)rect.right, (float)rect.bottom, this.edgePaint);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the spec sizes as given, whatever the measure mode.
        this.viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        this.viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        // Integer arithmetic: 50 percent of a width of 1080 gives 540.
        this.dividerX = this.delimiterPercent * this.viewWidth / 100;
        if (this.leftDrawable != null) {
            ColorPlusUtils.fitDrawableBounds(this.leftDrawable, (float)this.viewWidth, (float)this.viewHeight);
            // imageBounds refers to the drawable's own bounds rect; when both drawables exist, the
            // right one's bounds win below.
            this.imageBounds = this.leftDrawable.getBounds();
        }

        if (this.rightDrawable != null) {
            ColorPlusUtils.fitDrawableBounds(this.rightDrawable, (float)this.viewWidth, (float)this.viewHeight);
            this.imageBounds = this.rightDrawable.getBounds();
        }

        // Text sizes are cached here for onDraw's fit tests, which is why the text setters call
        // requestLayout.
        if (this.rightText != null) {
            this.strokePaint.getTextBounds(this.rightText, 0, this.rightText.length(), this.textBounds);
            this.rightTextWidth = this.textBounds.width();
            this.rightTextHeight = this.textBounds.height();
        }

        if (this.leftText != null) {
            this.strokePaint.getTextBounds(this.leftText, 0, this.leftText.length(), this.textBounds);
            this.leftTextWidth = this.textBounds.width();
            this.leftTextHeight = this.textBounds.height();
            int textHeight = this.textBounds.height();
        }

        // The arrows depend on dividerX and viewHeight, so they are rebuilt after each measure.
        this.updateLeftArrow(true);
        this.updateRightArrow(true);
        this.setMeasuredDimension(this.viewWidth, this.viewHeight);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle is passed straight to the superclass; a Bundle must carry
        // the keys written by onSaveInstanceState.
        Parcelable superState = state;
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle)state;
            // Only the percentage is restored; the next onMeasure converts it into dividerX.
            this.delimiterPercent = bundle.getInt("value");
            superState = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(superState);
    }

    @Override
    @Nullable
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putInt("value", this.delimiterPercent);
        return bundle;
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored until layout, but true is still returned so the view keeps receiving
        // the gesture.
        if (this.imageBounds.centerX() != 0) {
            float touchX = event.getX();
            if (this.imageBounds.contains(Math.round(touchX), Math.round(event.getY()))) {
                // Snaps to the right edge when within touchSlop of it; with right 1080 and slop
                // 30, a touch at 1060 sets dividerX to 1080. The right arrow is then emptied
                // because no image lies beyond it.
                if (this.imageBounds.right - touchX < (float)this.touchSlop) {
                    this.dividerX = (int) ((float) this.imageBounds.right / 1.0F);
                    // Integer division truncates the stored percentage; for example, 545 of 1080
                    // gives 50.
                    this.delimiterPercent = this.dividerX * 100 / this.viewWidth;
                    if (this.showArrows) {
                        this.updateLeftArrow(true);
                        this.updateRightArrow(false);
                    }
                } else if (touchX - this.imageBounds.left < this.touchSlop) {
                    this.dividerX = (int) ((float) this.imageBounds.left / 1.0F);
                    this.delimiterPercent = this.dividerX * 100 / this.viewWidth;
                    if (this.showArrows) {
                        this.updateLeftArrow(false);
                        this.updateRightArrow(true);
                    }
                } else {
                    this.dividerX = (int) (touchX / 1.0F);
                    this.delimiterPercent = this.dividerX * 100 / this.viewWidth;
                    if (this.showArrows) {
                        this.updateLeftArrow(true);
                        this.updateRightArrow(true);
                    }
                }

                // The divider has already moved for every action type; this switch only tracks
                // dragging and the gesture end.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        this.dragging = true;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // 保持拖动状态
                        this.dragging = true;
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (this.touchListener != null) {
                            // The listener fires once at the end of each gesture that ends inside
                            // the image, whether by UP or CANCEL.
                            this.touchListener.onSliderTouched();
                        }

                        this.dragging = false;
                        // Lets the parent intercept touches again after the gesture.
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                }

                this.invalidate();
            } else {
                // A gesture that ends outside the image still clears dragging and redraws, so the
                // arrows reappear.
                switch(event.getAction()) {
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        this.dragging = false;
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                        this.invalidate();
                }
            }
        }

        return true;
    }

    /**
     * Takes a percentage of the view width, not pixels; requestLayout makes onMeasure convert it
     * to dividerX. The value is stored as given, and onDraw only clamps dividerX to the view
     * width.
     */
    public void setDelimiterPosition(int position) {
        this.delimiterPercent = position;
        this.requestLayout();
        this.invalidate();
    }

    /**
     * Relayout is needed because the label's size is measured in onMeasure.
     */
    public void setLeftText(String text) {
        this.leftText = text;
        this.requestLayout();
        this.invalidate();
    }

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setPhotoComparisonSliderTouchListener(SliderTouchListener listener) {
        this.touchListener = listener;
    }

    public void setRightText(String text) {
        this.rightText = text;
        this.requestLayout();
        this.invalidate();
    }

    public interface SliderTouchListener {
        void onSliderTouched();
    }

    /**
     * initAttributes chooses ALL for attribute value 0 and DELIMITER for any other value.
     */
    public enum DividerMode {
        ALL,
        DELIMITER;
    }
}

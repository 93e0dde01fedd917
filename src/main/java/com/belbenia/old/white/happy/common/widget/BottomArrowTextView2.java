/*
 * Draws text on a filled bubble: a rounded rectangle with a triangular pointer below it. The
 * pointer's tip is placed at an absolute x offset from the left edge, not from the centre.
 * onSizeChanged builds the body and the pointer from the current size, and setArrowOffsetX moves
 * the pointer afterwards. One shared Paint fills both shapes before the text. setSelected,
 * setBgColor and setTextColorType recolour that Paint.
 */
package com.belbenia.old.white.happy.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatTextView;

import com.butterflies.shopping.util.DensityUtil;
import com.sweet.foryou.camera.R;

public class BottomArrowTextView2 extends AppCompatTextView {

    private Paint paint;
    private Path bgPath = new Path();
    private Path arrowPath = new Path();
    private int cornerRadius;
    private int arrowWidth;
    private int arrowHeight;
    private boolean selected;
    /**
     * Tip x position measured from the view's left edge, in pixels.
     */
    private int arrowOffsetX;

    public BottomArrowTextView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaintAndSize();
    }

    private void updateArrowPath() {
        arrowPath.reset();
        // The tip sits at x = arrowOffsetX. For example, offset 30 and arrowWidth 10 give a base
        // from 25 to 35 at height − arrowHeight and a tip at (30, height). An offset of 0 leaves
        // half the triangle outside the view.
        arrowPath.moveTo(-arrowWidth / 2f + arrowOffsetX, getHeight() - arrowHeight);
        arrowPath.lineTo(arrowOffsetX, getHeight());
        arrowPath.lineTo(arrowWidth / 2f + arrowOffsetX, getHeight() - arrowHeight);
        arrowPath.lineTo(-arrowWidth / 2f + arrowOffsetX, getHeight() - arrowHeight);
        arrowPath.close();
    }

    private void initPaintAndSize() {
        // Default sizes come from DensityUtil.dp2px: corner 10, pointer width 5, pointer height 2.
        cornerRadius = DensityUtil.dp2px(10f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        arrowWidth = DensityUtil.dp2px(5f);
        arrowHeight = DensityUtil.dp2px(2f);
    }

    /**
     * Stores the sizes and asks for a redraw; the paths use them when they are next rebuilt.
     */
    public void setArrowSize(int arrowWidth, int arrowHeight) {
        this.arrowWidth = arrowWidth;
        this.arrowHeight = arrowHeight;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zero size means the paths were never built, so the whole draw, text included, is
        // skipped.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }

        // Body, then pointer, then text on top.
        canvas.drawPath(bgPath, paint);
        canvas.drawPath(arrowPath, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bgPath.reset();
        // Rounded body anticlockwise from the top edge. The bottom is raised by arrowHeight so the
        // pointer hangs below it within the view's height.
        bgPath.moveTo(cornerRadius, 0);
        bgPath.quadTo(0, 0, 0, 0 + cornerRadius);
        bgPath.lineTo(0, getHeight() - cornerRadius - arrowHeight);
        bgPath.quadTo(0, getHeight() - arrowHeight, cornerRadius, getHeight() - arrowHeight);
        bgPath.lineTo(getWidth() - cornerRadius, getHeight() - arrowHeight);
        bgPath.quadTo(getWidth(), getHeight() - arrowHeight, getWidth(), getHeight() - cornerRadius - arrowHeight);
        bgPath.lineTo(getWidth(), cornerRadius);
        bgPath.quadTo(getWidth(), 0, getWidth() - cornerRadius, 0);
        bgPath.lineTo(cornerRadius, 0);
        bgPath.close();

        updateArrowPath();
    }

    public void setArrowOffsetX(int offsetX) {
        // Before layout only the offset is kept for onSizeChanged. Afterwards the pointer is
        // rebuilt at the new x and the view is redrawn.
        if (getWidth() == 0 && getHeight() == 0) {
            arrowOffsetX = offsetX;
        } else {
            arrowOffsetX = offsetX;
            arrowPath.reset();
            arrowPath.moveTo(-arrowWidth / 2f + offsetX, getHeight() - arrowHeight);
            arrowPath.lineTo(offsetX, getHeight());
            arrowPath.lineTo(arrowWidth / 2f + offsetX, getHeight() - arrowHeight);
            arrowPath.lineTo(-arrowWidth / 2f + offsetX, getHeight() - arrowHeight);
            arrowPath.close();
            invalidate();
        }
    }

    /**
     * Recolours both body and pointer without requesting a redraw.
     */
    public void setBgColor(@ColorRes int resId) {
        paint.setColor(getResources().getColor(resId));
    }

    @Override
    public void setSelected(boolean selected) {
        // Skips the lookup and the redraw when the state is unchanged.
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        if (selected) {
            paint.setColor(getResources().getColor(R.color.exposure_select_color));
        } else {
            paint.setColor(getResources().getColor(com.sweet.foryou.camera.R.color.white));
        }
        invalidate();
    }

    public void setTextColorType(int type) {
        // 1 means a white fill with abc_list_focused_holo text; every other value inverts the
        // pair.
        if (type == 1) {
            paint.setColor(getResources().getColor(com.sweet.foryou.camera.R.color.white));
            setTextColor(getResources().getColor(com.sweet.foryou.camera.R.color.abc_list_focused_holo));
        } else {
            paint.setColor(getResources().getColor(com.sweet.foryou.camera.R.color.abc_list_focused_holo));
            setTextColor(getResources().getColor(com.sweet.foryou.camera.R.color.white));
        }
    }
}

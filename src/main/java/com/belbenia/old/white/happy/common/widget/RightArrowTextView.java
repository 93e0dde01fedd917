/*
 * Draws text on a translucent filled shape: a rounded body that ends arrowWidth before the right
 * edge, plus a triangle in that gap pointing right at mid-height. Both paths are built in
 * onSizeChanged and filled with one Paint before the text. setSelected recolours that Paint.
 */
package com.belbenia.old.white.happy.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.butterflies.shopping.util.DensityUtil;
import com.sweet.foryou.camera.R;

public class RightArrowTextView extends AppCompatTextView {

    private Path bgPath = new Path();
    private Path arrowPath = new Path();
    private int cornerRadius;
    private int arrowWidth;
    private Paint paint;
    /**
     * Tracked here so setSelected can skip repeated calls.
     */
    private boolean selected;

    public RightArrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaintAndSize();
    }

    private void updateArrowPath() {
        arrowPath.reset();
        // The base is at x = width − arrowWidth, spanning arrowWidth around mid-height, with the
        // tip on the right edge. With integer division, width 100, height 30 and arrowWidth 9 give
        // a base from y 10 to 19 and a tip at (100, 15).
        arrowPath.moveTo(getWidth() - arrowWidth, (getHeight() - arrowWidth) / 2);
        arrowPath.lineTo(getWidth() - arrowWidth, (getHeight() + arrowWidth) / 2);
        arrowPath.lineTo(getWidth(), getHeight() / 2);
        arrowPath.lineTo(getWidth() - arrowWidth, (getHeight() - arrowWidth) / 2);
        arrowPath.close();
    }

    private void initPaintAndSize() {
        arrowWidth = DensityUtil.dp2px(3f);
        cornerRadius = DensityUtil.dp2px(6f);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // 178 of 255 is about 70% opacity.
        paint.setAlpha(178);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Body and pointer first, text from super on top.
        canvas.drawPath(bgPath, paint);
        canvas.drawPath(arrowPath, paint);
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bgPath.reset();
        // The right side of the body stops arrowWidth short of the edge so the pointer fits beside
        // it. Each quadTo with the corner as its control rounds that corner by cornerRadius.
        bgPath.moveTo(cornerRadius, 0);
        bgPath.quadTo(0, 0, 0, 0 + cornerRadius);
        bgPath.lineTo(0, getHeight() - cornerRadius);
        bgPath.quadTo(0, getHeight(), cornerRadius, getHeight());
        bgPath.lineTo(getWidth() - cornerRadius - arrowWidth, getHeight());
        bgPath.quadTo(getWidth() - arrowWidth, getHeight(), getWidth() - arrowWidth, getHeight() - cornerRadius);
        bgPath.lineTo(getWidth() - arrowWidth, cornerRadius);
        bgPath.quadTo(getWidth() - arrowWidth, 0, getWidth() - arrowWidth - cornerRadius, 0);
        bgPath.lineTo(cornerRadius, 0);
        bgPath.close();

        updateArrowPath();
    }

    @Override
    public void setSelected(boolean selected) {
        // An unchanged state returns before any lookup or redraw.
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        // Paint.setColor replaces the whole ARGB value, so from here on the fill uses the resource
        // colour's own alpha rather than 178.
        if (selected) {
            paint.setColor(getResources().getColor(R.color.exposure_select_color));
        } else {
            paint.setColor(getResources().getColor(com.sweet.foryou.camera.R.color.white));
        }
        invalidate();
    }
}

/*
 * Draws text on a filled shape whose body starts arrowWidth from the left edge, with a triangle at
 * mid-height pointing left into that gap. onSizeChanged rebuilds both paths. The Paint is created
 * lazily by setBgColor, and until that call onDraw draws only the text.
 */
package com.belbenia.old.white.happy.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.annotation.ColorRes;
import androidx.appcompat.widget.AppCompatTextView;

public class LeftArrowTextView extends AppCompatTextView {
    private Path bgPath = new Path();
    private Path arrowPath = new Path();
    private int cornerRadius;
    private int arrowWidth;
    private Paint paint;

    protected LeftArrowTextView() {
        super(null);
    }

    public LeftArrowTextView(Context context) {
        super(context);
    }

    public LeftArrowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Integer division centres the base on x = arrowWidth, spanning arrowWidth pixels around
     * mid-height. For example, height 41 and arrowWidth 10 give a base from y 15 to 25 and a tip
     * at (0, 20).
     */
    private void updateArrowPath() {
        arrowPath.reset();
        arrowPath.moveTo(arrowWidth, (getHeight() - arrowWidth) / 2);
        arrowPath.lineTo(0, getHeight() / 2);
        arrowPath.lineTo(arrowWidth, (getHeight() + arrowWidth) / 2);
        arrowPath.lineTo(arrowWidth, (getHeight() - arrowWidth) / 2);
        arrowPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // paint stays null until setBgColor is called, so no shapes are drawn until a colour is
        // set.
        if (paint != null) {
            canvas.drawPath(bgPath, paint);
            canvas.drawPath(arrowPath, paint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bgPath.reset();
        // The body outline starts arrowWidth in from the left so the pointer fills the space
        // beside it. Each quadTo rounds one corner by cornerRadius.
        bgPath.moveTo(cornerRadius + arrowWidth, 0);
        bgPath.quadTo(arrowWidth, 0, arrowWidth, 0 + cornerRadius);
        bgPath.lineTo(arrowWidth, getHeight() - cornerRadius);
        bgPath.quadTo(arrowWidth, getHeight(), arrowWidth + cornerRadius, getHeight());
        bgPath.lineTo(getWidth() - cornerRadius, getHeight());
        bgPath.quadTo(getWidth(), getHeight(), getWidth(), getHeight() - cornerRadius);
        bgPath.lineTo(getWidth(), cornerRadius);
        bgPath.quadTo(getWidth(), 0, getWidth() - cornerRadius, 0);
        bgPath.lineTo(cornerRadius, 0);
        bgPath.close();

        // The pointer depends on the new height, so it is rebuilt together with the body.
        updateArrowPath();
    }

    /**
     * Creates the fill paint on first use and only recolours it afterwards. No redraw is
     * requested, so the colour shows on the next draw.
     */
    public void setBgColor(@ColorRes int resId) {
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
        }
        paint.setColor(getContext().getResources().getColor(resId));
    }
}

/*
 * Shows text and, when enabled, paints a small filled dot in the top-right corner over it. The dot
 * colour comes from ms_red and its radius from DensityUtil.dp2px(3f). setDrawNotify switches the
 * dot on or off and requests a redraw.
 */
package com.belbenia.old.white.happy.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.butterflies.shopping.util.DensityUtil;
import com.sweet.foryou.camera.R;

public class NotifyTextView extends AppCompatTextView {
    private boolean drawNotify = false; // 是否绘制提示
    private int notifyColor = Color.WHITE; // 提示点的颜色，默认白色
    private int notifyRadius;
    private Paint paint = new Paint();


    public NotifyTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotifyTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        notifyColor = getResources().getColor(R.color.ms_red);
        paint.setColor(notifyColor);
        notifyRadius = DensityUtil.dp2px(3f);
    }

    /**
     * Sums the width of each character, rounding each up. Empty text returns 0, which onDraw uses
     * to hide the dot.
     */
    private int getTextWidth() {
        String textStr = getText().toString();
        float textSize = getTextSize();
        if (textSize == Float.NaN || TextUtils.isEmpty(textStr)) {
            return 0;
        }
        Paint textPaint = new Paint();
        int len = textStr.length();
        float widths[] = new float[len];
        textPaint.getTextWidths(textStr, widths);
        int textWidth = 0;
        for (int j = 0; j < len; j++) {
            textWidth += (int) Math.ceil(widths[j]);
        }
        return textWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text is drawn first so the dot sits on top of it.
        super.onDraw(canvas);
        if(!drawNotify){
            return;
        }
        // No dot is drawn on an unmeasured view or on empty text.
        if (getWidth() == 0 || getHeight() == 0 || getTextWidth() == 0) {
            return;
        }
        // The centre is notifyRadius in from the right edge and notifyRadius below the top, so the
        // dot touches that corner. For example, width 100 with radius 9 puts the centre at (91,
        // 9).
        float startX = getWidth() - getTextWidth() > 0 ? getWidth() - notifyRadius + 0 : getWidth() - notifyRadius;

        canvas.drawCircle(startX, notifyRadius, notifyRadius, paint);
    }

    public void setDrawNotify(boolean show) {
        drawNotify = show;
        // As an int, -1 is opaque white, so a white dot only stores the flag and no redraw is
        // requested.
        if (notifyColor == -1) {
            return;
        }
        paint.setColor(notifyColor);
        // postInvalidate lets this be called from a non-UI thread.
        postInvalidate();
    }
}

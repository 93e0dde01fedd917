/*
 * Draws a "new" bitmap tag beside the text when enabled, placed relative to where horizontally
 * centred text would end. The text width is measured with the view's text size. The tag goes just
 * after that end point, or against the right edge when the text is much wider than the view.
 * setDrawNotify switches the tag on or off and requests a redraw.
 */
package com.belbenia.old.white.happy.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.butterflies.shopping.util.DensityUtil;
import com.belbenia.old.white.happy.common.utils.DensityUtils;
import com.sweet.foryou.camera.R;

public class NotifyTextView2 extends AppCompatTextView {
    private boolean drawNotify = false; // 是否绘制提示
    private int notifyColor = Color.WHITE; // 提示点的颜色，默认白色
    private int notifyRadius;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Decoded once in the constructor and reused on every draw.
     */
    private Bitmap notifyBitmap;

    public NotifyTextView2(Context context) {
        this(context, null);
    }

    public NotifyTextView2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NotifyTextView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.FILL);
        notifyColor = getResources().getColor(R.color.ms_red);
        paint.setColor(notifyColor);
        notifyRadius = DensityUtil.dp2px(1f);
        notifyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.new_tag);
    }

    /**
     * Measures with the view's text size, rounds each glyph width up and sums them. Empty text
     * gives 0, which suppresses the tag.
     */
    private int getTextWidth() {
        String textStr = getText().toString();
        float textSize = getTextSize();
        if (textSize == Float.NaN || TextUtils.isEmpty(textStr)) {
            return 0;
        }
        Paint textPaint = new Paint();
        textPaint.setTextSize(getTextSize());
        int len = textStr.length();
        float widths[] = new float[len];
        textPaint.getTextWidths(textStr, widths);
        float textWidth = 0;
        for (int j = 0; j < len; j++) {
            textWidth += (int) Math.ceil(widths[j]);
        }
        return (int) textWidth;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!drawNotify) {
            return;
        }

        if (getWidth() == 0 || getHeight() == 0 || getTextWidth() == 0) {
            return;
        }
        float startX = 0;
        // The right end of the text if it were centred: width 200 and text width 100 give 50 + 100
        // = 150.
        int textStartX = (getWidth() - getTextWidth()) / 2 + getTextWidth();

        // Unless the text overflows by three radii or more, the tag starts one radius after the
        // text; with radius 3 that is 153. Otherwise it is pinned one radius in from the right
        // edge.
        if ((getWidth() - getTextWidth()) + notifyRadius * 2 + notifyRadius > 0) {
            startX = textStartX + notifyRadius;
        } else {
            startX = getWidth() - notifyRadius;
        }

        // Adding the scroll offsets cancels the canvas translation applied for scrolling, so the
        // tag stays put while the text scrolls. It is nudged 1dp left and 1.5dp down from the
        // computed point.
        canvas.drawBitmap(notifyBitmap, startX + getScrollX() - DensityUtils.dp2px(1f), getScrollY() + DensityUtils.dp2px(1.5f), paint);
    }

    public void setDrawNotify(boolean show) {
        drawNotify = show;
        // -1 is opaque white as an int; with that colour only the flag is stored and no redraw is
        // posted.
        if (notifyColor == -1) {
            return;
        }
        paint.setColor(notifyColor);
        postInvalidate();
    }
}

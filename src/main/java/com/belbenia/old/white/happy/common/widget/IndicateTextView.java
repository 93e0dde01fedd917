/*
 * Can draw a thin filled bar under the text. The bar is inset by arrowMargin at the near side and
 * by the end padding plus arrowMargin at the far side. It fills the band between 2 × arrowHeight
 * and arrowHeight above the bottom edge. The bar path is rebuilt from the current size on every
 * draw, and it is drawn beneath the text only when showIndicator is set and the view has a
 * positive size.
 */
package com.belbenia.old.white.happy.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.belbenia.old.white.happy.common.utils.FileSizeUtils;

public class IndicateTextView extends AppCompatTextView {

    private Paint paint;
    private boolean showIndicator;
    private int arrowHeight;
    private int arrowMargin;

    /**
     * Passes a null Context to the superclass.
     */
    protected IndicateTextView() {
        super(null);
    }

    public IndicateTextView(Context context) {
        super(context);
    }

    public IndicateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private Path createIndicatorPath() {
        Path path = new Path();
        // Both branches build the same rectangle. The right-to-left branch reads the start padding
        // for the far inset, and the other branch reads the end padding.
        if (FileSizeUtils.isRtl()){
            // For example, width 200, height 50, arrowHeight 4, arrowMargin 8 and a far padding of
            // 10 give a rectangle spanning x 8 to 182 and y 42 to 46.
            path.moveTo(arrowMargin, getHeight() - arrowHeight - arrowHeight);
            // getPaddingStart and getPaddingEnd exist only from API 17, so older devices fall back
            // to the left and right paddings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                path.lineTo(getWidth() - arrowMargin - getPaddingStart(), getHeight() - arrowHeight - arrowHeight);
                path.lineTo(getWidth() - arrowMargin - getPaddingStart(), getHeight() - arrowHeight);
            } else {
                path.lineTo(getWidth() - arrowMargin - getPaddingLeft(), getHeight() - arrowHeight - arrowHeight);
                path.lineTo(getWidth() - arrowMargin - getPaddingRight(), getHeight() - arrowHeight);
            }
            path.lineTo(arrowMargin, getHeight() - arrowHeight);
            path.lineTo(arrowMargin, getHeight() - arrowHeight - arrowHeight);
        }else {
            path.moveTo(arrowMargin, getHeight() - arrowHeight - arrowHeight);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                path.lineTo(getWidth() - getPaddingEnd() - arrowMargin, getHeight() - arrowHeight - arrowHeight);
                path.lineTo(getWidth() - getPaddingEnd() - arrowMargin, getHeight() - arrowHeight);
            } else {
                path.lineTo(getWidth() - getPaddingRight() - arrowMargin, getHeight() - arrowHeight - arrowHeight);
                path.lineTo(getWidth() - getPaddingRight() - arrowMargin, getHeight() - arrowHeight);
            }
            path.lineTo(arrowMargin, getHeight() - arrowHeight);
            path.lineTo(arrowMargin, getHeight() - arrowHeight - arrowHeight);
        }
        return path;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A new path is built for every frame, so size or direction changes need no extra
        // bookkeeping.
        if (showIndicator && getWidth() > 0 && getHeight() > 0) {
            Path path = createIndicatorPath();
            canvas.drawPath(path, paint);
        }
        // The bar is drawn first, so text that overlaps it stays visible.
        super.onDraw(canvas);
    }
}

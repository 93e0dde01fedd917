/*
 * An ImageView that reports each size change to one optional listener after the superclass has
 * handled it. The framework calls onSizeChanged after layout whenever the size differs, including
 * the first layout from 0 x 0.
 */
package com.belbenia.old.white.happy.module.watermark.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class EditableWatermarkImageView extends AppCompatImageView {

    private OnSizeChangeListener sizeListener;

    public EditableWatermarkImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EditableWatermarkImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeListener != null)
            sizeListener.onSize(w, h);
    }

    /**
     * This replaces any earlier listener. Passing null stops the reports.
     */
    public void setOnSizeChangeListener(OnSizeChangeListener listener) {
        this.sizeListener = listener;
    }

    public interface OnSizeChangeListener {
        void onSize(int width, int height);
    }

}

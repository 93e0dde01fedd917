/*
 * A RelativeLayout that reports each size change to one optional listener, passing the new width
 * and height after the superclass has handled the change.
 */
package com.belbenia.old.white.happy.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.belbenia.old.white.happy.module.watermark.view.EditableWatermarkImageView;

public class CallbackableRelativeLayout extends RelativeLayout {
    private EditableWatermarkImageView.OnSizeChangeListener sizeChangeListener;

    public CallbackableRelativeLayout(Context c, AttributeSet attributeSet) {
        super(c, attributeSet);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (this.sizeChangeListener != null) {
            this.sizeChangeListener.onSize(w, h);
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the reports.
     */
    public void setOnSizeChangeListener(EditableWatermarkImageView.OnSizeChangeListener l) {
        this.sizeChangeListener = l;
    }
}

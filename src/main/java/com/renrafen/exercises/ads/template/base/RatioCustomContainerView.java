/*
 * RelativeLayout that keeps a width-to-height ratio by rewriting its measure specs through
 * RatioMeasureUtils before the normal measure pass. The ratio is 1.91 by default and can come from
 * the ratio XML attribute or from setRatio.
 */
package com.renrafen.exercises.ads.template.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sweet.foryou.camera.R;

public class RatioCustomContainerView extends RelativeLayout implements RatioInterface {

    private float ratio = 1.91F;

    private void parseAttrs(AttributeSet attrs) {
        // A missing attribute falls back to 1.91; recycle returns the TypedArray to the pool once
        // it has been read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatioCustomContainerView);
        float ratio = typedArray.getFloat(R.styleable.RatioCustomContainerView_ratio, 1.91F);
        setRatio(ratio);
        typedArray.recycle();
    }

    /**
     * An instance created in code skips attribute parsing and keeps the 1.91 default.
     */
    public RatioCustomContainerView(@NonNull Context context) {
        super(context);
    }

    public RatioCustomContainerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        parseAttrs(attrs);
    }

    public RatioCustomContainerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttrs(attrs);
    }

    @Override
    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RatioMeasureUtils.MeasureEntity measureEntity =
                RatioMeasureUtils.dealRatioMeasure(ratio, widthMeasureSpec, heightMeasureSpec
                        , getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        // RelativeLayout measures its children against the size derived from the ratio; setRatio
        // by itself does not request a new measure pass.
        super.onMeasure(measureEntity.getWidthSpec(), measureEntity.getHeightSpec());
    }
}

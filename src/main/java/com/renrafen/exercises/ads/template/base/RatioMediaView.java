/*
 * NoxMediaView that keeps the same width-to-height ratio as the container variant by passing specs
 * adjusted by RatioMeasureUtils to NoxMediaView's own measuring. The ratio is 1.91 unless the
 * ratio attribute or setRatio changes it.
 */
package com.renrafen.exercises.ads.template.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renrafen.exercises.ads.nativead.custom.ui.NoxMediaView;
import com.sweet.foryou.camera.R;

public class RatioMediaView extends NoxMediaView implements RatioInterface {

    private float ratio = 1.91F;

    private void parseAttrs(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.RatioMediaView);
        // A layout without the ratio attribute gets 1.91, and the TypedArray is recycled after
        // this single read.
        float ratio = typedArray.getFloat(R.styleable.RatioMediaView_ratio, 1.91F);
        setRatio(ratio);
        typedArray.recycle();
    }

    /**
     * An instance created in code reads no attributes, so its ratio stays 1.91.
     */
    public RatioMediaView(@NonNull Context context) {
        super(context);
    }

    public RatioMediaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        parseAttrs(attrs);
    }

    public RatioMediaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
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
        // A media view that is EXACTLY 382 wide, with no padding and a free height, is measured by
        // NoxMediaView at 382 by 200.
        super.onMeasure(measureEntity.getWidthSpec(), measureEntity.getHeightSpec());
    }
}

/*
 * Base template whose setup inflates and binds the view through CustomNativeViewUtils. Every
 * resource id defaults to 0, so a subclass overrides only the slots its layout has.
 */
package com.renrafen.exercises.ads.template.base;

import android.content.Context;
import android.view.Gravity;

import com.renrafen.exercises.ads.nativead.custom.CustomNoxNativeView;

public abstract class BaseCustomViewImpl implements ICustomNativeView {

    @Override
    public CustomNoxNativeView setup(Context context) {
        return CustomNativeViewUtils.createView(context, this);
    }

    /**
     * Must be overridden, because 0 is never a valid layout resource and inflation would fail.
     */
    @Override
    public int inflateLayout() {
        return 0;
    }

    @Override
    public int adHeadView() {
        return 0;
    }

    @Override
    public int adMediaView() {
        return 0;
    }

    @Override
    public int adBodyView() {
        return 0;
    }

    @Override
    public int adIconView() {
        return 0;
    }

    @Override
    public int adPriceView() {
        return 0;
    }

    @Override
    public int adStoreView() {
        return 0;
    }

    @Override
    public int adRatingView() {
        return 0;
    }

    @Override
    public int callToActionView() {
        return 0;
    }

    /**
     * Places AdChoices in the top-right corner unless a subclass overrides this.
     */
    @Override
    public int adChoicesPosition() {
        return Gravity.TOP | Gravity.RIGHT;
    }
}

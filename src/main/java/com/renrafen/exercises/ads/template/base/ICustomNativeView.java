/*
 * Contract for a native ad template: a layout id, one child id per ad slot, an AdChoices gravity,
 * and a setup that builds the finished view.
 */
package com.renrafen.exercises.ads.template.base;

import android.content.Context;

import com.renrafen.exercises.ads.nativead.custom.CustomNoxNativeView;

public interface ICustomNativeView {
    CustomNoxNativeView setup(Context context);
    int inflateLayout();
    int adHeadView();
    int adMediaView();
    int adBodyView();
    int adIconView();
    int adPriceView();
    int adStoreView();
    int adRatingView();
    int callToActionView();
    int adChoicesPosition();
}

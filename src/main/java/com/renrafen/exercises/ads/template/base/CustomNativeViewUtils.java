/*
 * Builds a native ad view from a template in four steps. It inflates the template layout, finds
 * each ad slot by the id the template supplies, and hands those children to the view. It calls
 * setupNative only after every slot and the AdChoices position are assigned.
 */
package com.renrafen.exercises.ads.template.base;

import android.content.Context;
import android.view.LayoutInflater;

import com.renrafen.exercises.ads.nativead.custom.CustomNoxNativeView;
import com.renrafen.exercises.ads.nativead.custom.ui.NoxAdIconView;
import com.renrafen.exercises.ads.nativead.custom.ui.NoxAdRatingView;
import com.renrafen.exercises.ads.nativead.custom.ui.NoxMediaView;

public class CustomNativeViewUtils {

    public static CustomNoxNativeView createView(Context context, ICustomNativeView customNativeView) {
        // The layout root must be a CustomNoxNativeView or the cast throws ClassCastException;
        // with a null parent and attach false, the view comes back detached for the caller to add.
        CustomNoxNativeView view = (CustomNoxNativeView) LayoutInflater.from(context).inflate(customNativeView.inflateLayout(), null, false);

        view.setHeadView(view.findViewById(customNativeView.adHeadView()));
        // The media, icon and rating slots must be the specific Nox view types, while the other
        // slots accept any View.
        view.setAdMediaView((NoxMediaView) view.findViewById(customNativeView.adMediaView()));
        view.setAdBodyView(view.findViewById(customNativeView.adBodyView()));
        view.setAdIconView((NoxAdIconView) view.findViewById(customNativeView.adIconView()));
        view.setAdPriceView(view.findViewById(customNativeView.adPriceView()));
        view.setAdStoreView(view.findViewById(customNativeView.adStoreView()));
        view.setAdRatingView((NoxAdRatingView) view.findViewById(customNativeView.adRatingView()));
        view.setCallToAction(view.findViewById(customNativeView.callToActionView()));

        view.setAdChoicesPosition(customNativeView.adChoicesPosition());
        view.setupNative();
        return view;
    }
}

// Stand-in for com.facebook.ads.NativeAd (Facebook Audience Network SDK 6.x, not served): a click on a
// clickable view (or the ad view, when none are given) reports onAdClicked.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, MediaView adIconView, List<View> clickableViews) {
        // mediaView and adIconView go unused here; the SDK shows the ad's media and icon in them.
        registerView(view, clickableViews);
    }
}

// Stand-in for com.facebook.ads.AdOptionsView (Facebook Audience Network SDK 6.x, not served): the AdChoices
// view of a native ad.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdOptionsView extends LinearLayout {
    private final NativeAdBase nativeAd;

    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        this.nativeAd = nativeAd;
    }
}

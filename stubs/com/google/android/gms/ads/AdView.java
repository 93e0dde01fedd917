// Stand-in for com.google.android.gms.ads.AdView (Google Mobile Ads SDK 19.x, not served).
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Banner view whose loadAd ignores the request, unlike the SDK.
 */
public final class AdView extends BaseAdView {
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    @Override
    protected boolean hasAdSize() {
        return adSize != null;
    }

    public void loadAd(AdRequest request) {
        startLoad();
    }
}

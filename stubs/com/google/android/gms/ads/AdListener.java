// Stand-in for com.google.android.gms.ads.AdListener (Google Mobile Ads SDK 19.x, not served): the
// callbacks do nothing unless overridden; onAdFailedToLoad(LoadAdError) hands on to the older
// onAdFailedToLoad(int), so listeners overriding either one hear of a failure.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
        onAdFailedToLoad(error.a());
    }

    public void onAdImpression() {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}

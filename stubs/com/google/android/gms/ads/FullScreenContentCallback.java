// Stand-in for com.google.android.gms.ads.FullScreenContentCallback (Google Mobile Ads SDK 19.x, not served):
// show callbacks of full-screen ads (used by the app-open ad, appopen.AppOpenAd).
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}

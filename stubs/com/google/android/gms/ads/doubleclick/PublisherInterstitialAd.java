// Stand-in for com.google.android.gms.ads.doubleclick.PublisherInterstitialAd (Google Mobile Ads SDK 19.x,
// not served), with the obfuscated names the ad SDK calls: d(String) = setAdUnitId, a() = isLoaded(),
// e() = show(). It works as the plain InterstitialAd does.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class PublisherInterstitialAd {
    private final InterstitialAd interstitialAd;

    public PublisherInterstitialAd(Context context) {
        this.interstitialAd = new InterstitialAd(context);
    }

    /** setAdUnitId */
    public void d(String adUnitId) {
        interstitialAd.setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener listener) {
        interstitialAd.setAdListener(listener);
    }

    public void loadAd(PublisherAdRequest request) {
        // The request is ignored here; the SDK loads with it.
        interstitialAd.loadAd(new AdRequest.Builder().d());
    }

    /** isLoaded */
    public boolean a() {
        return interstitialAd.b();
    }

    /** show */
    public void e() {
        interstitialAd.i();
    }
}

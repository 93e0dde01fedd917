// Stand-in for com.google.android.gms.ads.formats.UnifiedNativeAd (Google Mobile Ads SDK 19.x, not served),
// with the obfuscated names the ad SDK calls: a() = destroy(), b() = getAdChoicesInfo(), d() = getBody(), e() = getCallToAction(),
// f() = getHeadline(), g() = getIcon(), h() = getImages(), i() = getPrice(), j() = getStarRating(),
// k() = getStore(), l() = getVideoController(). No creative is served here: the loaded ad carries no
// assets and no video content. A click on a view registered through UnifiedNativeAdView reports
// onAdClicked, onAdOpened and onAdLeftApplication to the AdLoader's AdListener; the ad's view on screen reports
// onAdImpression to it, once.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.ArrayList;
import java.util.List;

public class UnifiedNativeAd {
    private final String adUnitId;
    private final NativeAdOptions options;
    private final AdListener adListener;
    private final VideoController videoController = new VideoController(false);
    private final List<NativeAd.Image> images = new ArrayList<>();
    private boolean destroyed;
    private boolean impressionReported;

    public UnifiedNativeAd(String adUnitId, NativeAdOptions options, AdListener adListener) {
        this.adUnitId = adUnitId;
        this.options = options;
        this.adListener = adListener;
    }

    void reportClick() {
        if (!destroyed && adListener != null) {
            adListener.onAdClicked();
            adListener.onAdOpened();
            adListener.onAdLeftApplication();
        }
    }

    void reportImpression() {
        if (!destroyed && !impressionReported && adListener != null) {
            impressionReported = true;
            adListener.onAdImpression();
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** destroy */
    public void a() {
        destroyed = true;
        images.clear();
    }

    /** getAdChoicesInfo */
    public NativeAd.AdChoicesInfo b() {
        return null;
    }

    /** getBody */
    public String d() {
        return null;
    }

    /** getCallToAction */
    public String e() {
        return null;
    }

    /** getHeadline */
    public String f() {
        return null;
    }

    /** getIcon */
    public NativeAd.Image g() {
        return null;
    }

    /** getImages */
    public List<NativeAd.Image> h() {
        return images;
    }

    /** getPrice */
    public String i() {
        return null;
    }

    /** getStarRating */
    public Double j() {
        return null;
    }

    /** getStore */
    public String k() {
        return null;
    }

    /** getVideoController */
    public VideoController l() {
        return videoController;
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }
}

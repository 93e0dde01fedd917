/*
 * Banner ad callbacks: a load hands over the BannerAd, while impressions, clicks and errors with
 * code and message are reported separately.
 */
package com.renrafen.exercises.ads.listener;

import com.renrafen.exercises.ads.entity.BannerAd;

public interface OnBannerAdListener {
    void onAdLoaded(BannerAd ad);
    void onAdImpression();
    void onAdError(int code, String errorMsg);
    void onAdClick();
}

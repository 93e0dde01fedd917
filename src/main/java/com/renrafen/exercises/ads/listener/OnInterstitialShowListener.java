/*
 * Display-stage interstitial callbacks for impression, click, close and show failure; load
 * outcomes are reported separately by OnInterstitialLoadListener.
 */
package com.renrafen.exercises.ads.listener;

public interface OnInterstitialShowListener {
    /**
     * 广告展现回调
     */
    void onInterstitialImpression();

    /**
     * 广告点击回调
     */
    void onInterstitialClick();

    /**
     * 广告关闭回调
     */
    void onInterstitialClose();

    /**
     * 广告展示失败的回调
     */
    void onInterstitialError(int errorCode, String errorStr);
}

/*
 * Load-stage interstitial callbacks: success hands over the InterstitialAd, failure an error code
 * and text; display events use a separate listener.
 */
package com.renrafen.exercises.ads.listener;

import com.renrafen.exercises.ads.entity.InterstitialAd;

public interface OnInterstitialLoadListener {
    /**
     * 广告加载完成回调
     */
    void onInterstitialLoadSuccess(InterstitialAd ad);

    /**
     * 广告加载失败的回调
     */
    void onInterstitialLoadFailed(int errorCode, String errorStr);
}

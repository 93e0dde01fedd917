/*
 * Entry point for requesting and showing ads. Start methods ask RequestPolicyManager to request
 * ads for a placement and then report the start to the listener; show methods take an ad from
 * AdRequestExecutor and pass it to AdShower; isAdReady reports availability while also triggering
 * another request. A single instance is created lazily on first use.
 */
package com.renrafen.exercises.mediation;

import com.renrafen.exercises.SdkLimitManager;
import com.renrafen.exercises.ads.entity.InterstitialAd;
import com.renrafen.exercises.ads.entity.RewardedVideoAd;
import com.renrafen.exercises.crazycache.entity.AdRequestTempEntity;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.listener.OnAdCacheStartListener;
import com.renrafen.exercises.export.listener.OnInterstitialShowListener;
import com.renrafen.exercises.export.listener.OnRewardedVideoShowListener;

/**
 * 广告展示
 */
public class AdShowController {
    public static AdShowController instance;

    public AdShowController() {
    }

    public static AdShowController getInstance() {
        if (instance == null) {
            instance = new AdShowController();
        }
        return instance;
    }

    /**
     * Reads availability first, so the result reflects the pools before any new request; then
     * either hands the request to SdkLimitManager when a delay applies to the placement, or
     * re-requests at once with the stored parameters, doing nothing when none are stored.
     */
    private boolean consumeAd(String placementId) {
        boolean hasAds = AdRequestExecutor.getInstance().hasAdsFor(placementId);
        if (SdkLimitManager.getInstance().hasRequestDelay(placementId)) {
            SdkLimitManager.getInstance().postRequest(placementId);
        } else {
            AdRequestTempEntity entity = RequestPolicyManager.getInstance().getTempEntity(placementId);
            if (entity != null) {
                RequestPolicyManager.getInstance().requestAd(
                        entity.getAdSize(),
                        entity.getPlacementId(),
                        entity.getNativeType());
            }
        }
        return hasAds;
    }

    // 开始请求广告
    public void startCache(int nativeAdType, AdSize adSize, String placementId, OnAdCacheStartListener listener) {
        // startSuccess is called as soon as the request call returns, without waiting for any ad
        // to load.
        RequestPolicyManager.getInstance().requestAd(adSize, placementId, nativeAdType);
        if (listener != null) {
            listener.startSuccess();
        }
    }

    // 开始请求广告
    public void startCache(AdSize adSize, String placementId, int nativeAdType, OnAdCacheStartListener listener) {
        // Behaves like the other startCache overload; only the parameter order differs.
        RequestPolicyManager.getInstance().requestAd(adSize, placementId, nativeAdType);
        if (listener != null) {
            listener.startSuccess();
        }
    }

    public void startCacheDefault(String placementId, OnAdCacheStartListener listener) {
        // Requests with no ad size and -1 as the native type; startCacheDefault2 does exactly the
        // same.
        RequestPolicyManager.getInstance().requestAd(null, placementId, -1);
        if (listener != null) {
            listener.startSuccess();
        }
    }

    // interstitial ad 展示
    public void showInterstitial(String placementId, OnInterstitialShowListener listener) {
        InterstitialAd interstitialAd = AdRequestExecutor.getInstance().getInterstitialAd(placementId);
        // The fetched ad is null when neither pool has one, and is passed on as is.
        AdShower.getInstance().showInterstitialAd(interstitialAd, listener);
    }

    // reward Ad 展示
    public void showRewardedVideo(String placementId, OnRewardedVideoShowListener listener) {
        RewardedVideoAd rewardedVideoAd = AdRequestExecutor.getInstance().getRewardedVideoAd(placementId);
        AdShower.getInstance().showRewardedVideoAd(rewardedVideoAd, listener);
    }

    // ads fill 结果
    public boolean isAdReady(String placementId) {
        // Every call can also trigger a request for the placement, so repeated checks can issue
        // repeated requests.
        return consumeAd(placementId);
    }

    public void startCacheDefault2(String placementId, OnAdCacheStartListener listener) {
        RequestPolicyManager.getInstance().requestAd(null, placementId, -1);
        if (listener != null) {
            listener.startSuccess();
        }
    }

}

// Stand-in for com.google.android.gms.ads.rewarded.RewardedAd (Google Mobile Ads SDK 19.x, not served), with
// the obfuscated name the ad SDK calls: a() = isLoaded(). A load answers on the main looper (see
// MobileAds.failLoads). A shown ad reports onRewardedAdOpened, onUserEarnedReward (the ad unit's reward:
// 1 "Reward"), then onRewardedAdClosed when dismissed (at once: no user here); an ad is shown once, a
// second show fails with ERROR_CODE_AD_REUSED (1).
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

public class RewardedAd {
    private static final int ERROR_CODE_NO_FILL = 3;
    private static final int ERROR_CODE_AD_REUSED = 1;
    private static final int ERROR_CODE_NOT_READY = 2;

    private final Context context;
    private final String adUnitId;
    private boolean loaded;
    private boolean shown;

    public RewardedAd(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * The request is ignored, and the outcome comes only from MobileAds.failLoads as read when
     * load is called, not when the result is posted.
     */
    public void loadAd(AdRequest request, RewardedAdLoadCallback callback) {
        load(callback);
    }

    public void loadAd(PublisherAdRequest request, RewardedAdLoadCallback callback) {
        load(callback);
    }

    private void load(final RewardedAdLoadCallback callback) {
        final boolean fail = MobileAds.failLoads;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = !fail;
                if (callback == null) {
                    return;
                }
                if (fail) {
                    callback.onRewardedAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", "com.google.android.gms.ads"));
                } else {
                    callback.onRewardedAdLoaded();
                }
            }
        });
    }

    /** isLoaded */
    public boolean a() {
        return loaded && !shown;
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        final boolean reused = shown;
        final boolean ready = loaded;
        shown = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                if (reused) {
                    callback.onRewardedAdFailedToShow(new AdError(ERROR_CODE_AD_REUSED, "The ad has already been shown.", "com.google.android.gms.ads"));
                    return;
                }
                if (!ready) {
                    callback.onRewardedAdFailedToShow(new AdError(ERROR_CODE_NOT_READY, "The ad is not ready.", "com.google.android.gms.ads"));
                    return;
                }
                callback.onRewardedAdOpened();
                // The reward is always amount 1 of type "Reward", whatever reward the ad unit is
                // configured with.
                callback.onUserEarnedReward(new RewardItem() {
                    @Override
                    public int s() {
                        return 1;
                    }

                    @Override
                    public String getType() {
                        return "Reward";
                    }
                });
                // Closed follows in the same posted run, while the SDK waits until the user
                // dismisses the ad.
                callback.onRewardedAdClosed();
            }
        });
    }
}

// Stand-in for com.google.android.gms.ads.rewarded.RewardedAdCallback (Google Mobile Ads SDK 19.x, not
// served): onRewardedAdFailedToShow(AdError) hands on to the older onRewardedAdFailedToShow(int).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdError;

public abstract class RewardedAdCallback {

    public void onRewardedAdOpened() {
    }

    public void onRewardedAdClosed() {
    }

    public abstract void onUserEarnedReward(RewardItem reward);

    @Deprecated
    public void onRewardedAdFailedToShow(int errorCode) {
    }

    public void onRewardedAdFailedToShow(AdError error) {
        onRewardedAdFailedToShow(error.a());
    }
}

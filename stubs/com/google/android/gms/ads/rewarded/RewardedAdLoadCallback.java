// Stand-in for com.google.android.gms.ads.rewarded.RewardedAdLoadCallback (Google Mobile Ads SDK 19.x, not
// served): onRewardedAdFailedToLoad(LoadAdError) hands on to the older onRewardedAdFailedToLoad(int).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onRewardedAdLoaded() {
    }

    @Deprecated
    public void onRewardedAdFailedToLoad(int errorCode) {
    }

    public void onRewardedAdFailedToLoad(LoadAdError error) {
        onRewardedAdFailedToLoad(error.a());
    }
}

// Stand-in for com.facebook.ads.RewardedVideoAdListener (Facebook Audience Network SDK 6.x, not served).
package com.facebook.ads;

public interface RewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardedVideoClosed();
}

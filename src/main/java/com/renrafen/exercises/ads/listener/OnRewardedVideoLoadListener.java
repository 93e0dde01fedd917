/*
 * Rewarded video load callbacks: success passes the RewardedVideoAd, failure a code and message.
 */
package com.renrafen.exercises.ads.listener;

import com.renrafen.exercises.ads.entity.RewardedVideoAd;

public interface OnRewardedVideoLoadListener {

    void onLoadSuccess(RewardedVideoAd ad);
    void onLoadFailed(int code, String msg);
}

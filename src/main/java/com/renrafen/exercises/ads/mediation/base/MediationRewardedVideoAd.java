/*
 * Loads a rewarded video for an ad unit with results reported through OnRewardedVideoLoadListener,
 * shows a loaded RewardedVideoAd while reporting playback events through
 * OnAdapterVideoShowListener, and checks availability by placement id.
 */
package com.renrafen.exercises.ads.mediation.base;

import android.content.Context;

import com.renrafen.exercises.ads.entity.RewardedVideoAd;
import com.renrafen.exercises.ads.listener.OnRewardedVideoLoadListener;
import com.renrafen.exercises.ads.mediation.OnAdapterVideoShowListener;
import com.renrafen.exercises.entity.AdUnitEntity;

/**
 * @description 激励视频广告源接口
 */
public interface MediationRewardedVideoAd {

	void loadRewardedVideo(Context context, String placementId, String sourceId, String sourceAppId, AdUnitEntity adUnitEntity, OnRewardedVideoLoadListener loadListener);

	void showRewardedVideo(Context context, RewardedVideoAd rewardedVideoAd, OnAdapterVideoShowListener onAdapterVideoShowListener);

	boolean isRewardedVideoAvailable(String placementId);

}

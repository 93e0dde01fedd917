/*
 * Events reported while a rewarded video is shown, from start and playback through reward, click,
 * close or error.
 */
package com.renrafen.exercises.ads.mediation;

/**
 * @description 激励视频广告展示监听外层实现接口
 */
public interface OnAdapterVideoShowListener {

	void onVideoStart();

	void onVideoPlaying();

	void onVideoFinish();

	void onVideoClose();

	void onVideoClick();

	void onVideoRewarded(String rewardType, String rewardAmount);

	void onVideoError(int errorCode, String errorMsg);
}

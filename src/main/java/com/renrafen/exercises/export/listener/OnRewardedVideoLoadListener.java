/*
 * Load result for a rewarded video: the loaded AiadRewardedVideo on success, or an error code and
 * message.
 */
package com.renrafen.exercises.export.listener;

import com.renrafen.exercises.export.entity.AiadRewardedVideo;

public interface OnRewardedVideoLoadListener {
	void onLoadSuccess(AiadRewardedVideo rewardedVideo);

	void onLoadFailed(int code,String msg);

}

/*
 * Implements every rewarded-video show callback as an empty method, so it can be passed wherever a
 * listener is required but no event needs handling, or subclassed to override only the callbacks a
 * caller cares about.
 */
package com.belbenia.old.white.happy.common.ad;

import com.renrafen.exercises.export.listener.OnRewardedVideoShowListener;

public class EmptyRewardedVideoShowListener implements OnRewardedVideoShowListener {
    @Override
    public void onRewardedVideoStart() {

    }

    @Override
    public void onRewardedVideoRewarded(String s) {

    }

    @Override
    public void onRewardedVideoClose() {

    }

    @Override
    public void onRewardedVideoPlaying() {

    }

    @Override
    public void onRewardedVideoError(int errorCode, String errorMessage) {

    }

    @Override
    public void onRewardedVideoFinish() {

    }

    @Override
    public void onRewardedVideoClick() {

    }
}

/*
 * Playback events for a rewarded video, from start and playing through reward, finish, click and
 * close, plus errors that carry a code and a message.
 */
package com.renrafen.exercises.export.listener;

public interface OnRewardedVideoShowListener {
    void onRewardedVideoError(int code, String message);

    void onRewardedVideoStart();

    void onRewardedVideoPlaying();

    void onRewardedVideoRewarded(String s);

    void onRewardedVideoFinish();

    void onRewardedVideoClick();

    void onRewardedVideoClose();

}

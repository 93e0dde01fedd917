/*
 * Playback events for a video ad: start, playing, finish, click and close, or an error with a code
 * and message.
 */
package com.renrafen.exercises.export.listener;

public interface OnVideoShowListener {
    void onVideoError(int code, String errorMsg);

    void onVideoClick();

    void onVideoStart();

    void onVideoPlaying();

    void onVideoFinish();

    void onVideoClose();

}

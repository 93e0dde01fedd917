/*
 * Callbacks a video player uses to report start, progress, errors, pauses, finish with a bitmap,
 * and ongoing playback.
 */
package com.renrafen.exercises.ads.videoplay.media;

import android.graphics.Bitmap;

public interface VideoPlayListener {
    public void onVideoStart();

    public void onVideoProgressChanged(float current, float duration);

    public void onVideoError(int error_code, String error_info);

    public void onVideoPaused(String switchdata, float duration);

    public void onVideoFinished(String switchdata, float duration, Bitmap b);

    public void onVideoPlaying();
}

/*
 * Video load callbacks: success passes the VideoAd, failure a code and message.
 */
package com.renrafen.exercises.ads.listener;

import com.renrafen.exercises.ads.entity.VideoAd;

public interface OnVideoLoadListener {

    void onLoadSuccess(VideoAd ad);
    void onLoadFailed(int code, String msg);
}

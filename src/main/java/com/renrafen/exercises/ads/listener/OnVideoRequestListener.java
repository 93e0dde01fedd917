/*
 * Request-stage video callbacks: success passes the VideoAd, failure a code and message.
 */
package com.renrafen.exercises.ads.listener;

import com.renrafen.exercises.ads.entity.VideoAd;

public interface OnVideoRequestListener {

    void onRequestSuccess(VideoAd ad);
    void onRequestFailed(int code, String msg);
}

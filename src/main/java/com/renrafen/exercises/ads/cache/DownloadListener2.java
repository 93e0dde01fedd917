/*
 * Listener for a status code tied to an id, and for a ready VideoAd.
 */
package com.renrafen.exercises.ads.cache;

import com.renrafen.exercises.ads.entity.VideoAd;

public interface DownloadListener2 {
    void onStatus(int status, String guId);

    void onAdReady(VideoAd videoAd);
}

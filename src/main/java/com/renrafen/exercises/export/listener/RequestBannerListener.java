/*
 * Called when a banner request ends, passing the outcome as a NoxEvent together with the
 * AiadBanner that the request produced.
 */
package com.renrafen.exercises.export.listener;

import com.renrafen.exercises.export.entity.AiadBanner;
import com.renrafen.exercises.export.entity.NoxEvent;

public interface RequestBannerListener {
    /**
     * request_banner_callback
     *
     * @param event
     * @param banner
     */
    void onRequestFinish(NoxEvent event, AiadBanner banner);
}

/*
 * Native ad load callbacks: success delivers a list of NativeAd, failure a NoxEvent instead of a
 * code and message.
 */
package com.renrafen.exercises.ads.listener;

import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.export.entity.NoxEvent;

import java.util.List;

public interface OnNativeAdListener {

    void onNativeAdLoadSuccess(List<NativeAd> list);

    void onNativeAdLoadFailed(NoxEvent event);
}

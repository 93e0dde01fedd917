/*
 * A single callback receives the NativeAd list when the request ends; there is no failure method.
 */
package com.renrafen.exercises.ads.listener;

import com.renrafen.exercises.ads.entity.NativeAd;

import java.util.List;

public interface PopularGameRequestListener {

    void onRequestFinish(List<NativeAd> nativeAdList);
}

/*
 * Operations a native ad source provides: loading native ads for an ad unit at a given size, with
 * results delivered through OnNativeLoadListener as a list, and showing a NativeAd in a
 * NoxNativeView. Destroying and checking validity work by placement id rather than by ad object.
 */
package com.renrafen.exercises.ads.mediation.base;

import android.content.Context;

import com.renrafen.exercises.ads.entity.NativeAd;
import com.renrafen.exercises.ads.mediation.OnNativeLoadListener;
import com.renrafen.exercises.ads.nativead.ui.NoxNativeView;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.listener.OnNativeShowListener;

public interface MediationNativeAd {

    void loadNativeAd(Context context, String placementId, String sourceId, String sourceAppId,
                      AdUnitEntity adUnitEntity, AdSize adSize,
                      OnNativeLoadListener loadListener);

    void showNativeAd(NoxNativeView nativeAdContainer, NativeAd nativeAd, OnNativeShowListener showListener);

    void destroyNativeAd(String placementId);

    boolean isNativeAdValid(String placementId);
}

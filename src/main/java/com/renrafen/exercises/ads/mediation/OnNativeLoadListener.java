/*
 * Result of a native ad load: a list of ads on success, or an error code and message.
 */
package com.renrafen.exercises.ads.mediation;

import com.renrafen.exercises.ads.entity.NativeAd;

import java.util.List;

public interface OnNativeLoadListener {

    void onNativeLoadSuccess(List<NativeAd> nativeAdList);

    void onNativeLoadFailed(int errorCode, String errorMsg);
}

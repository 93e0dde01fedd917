/*
 * Operations an interstitial ad source provides: loading for an ad unit with results reported
 * through OnInterstitialLoadListener, showing a loaded InterstitialAd, and checking whether a
 * placement has one available.
 */
package com.renrafen.exercises.ads.mediation.base;

import android.content.Context;

import com.renrafen.exercises.ads.entity.InterstitialAd;
import com.renrafen.exercises.ads.listener.OnInterstitialLoadListener;
import com.renrafen.exercises.ads.listener.OnInterstitialShowListener;
import com.renrafen.exercises.entity.AdUnitEntity;

public interface MediationInterstitialAd {

    void loadInterstitialAd(Context context, String placementId, String sourceId, String sourceAppId, AdUnitEntity adUnitEntity, OnInterstitialLoadListener loadListener);

    void showInterstitialAd(Context context, InterstitialAd interstitialAd, OnInterstitialShowListener showListener);

    boolean isInterstitialAvailable(String placementId);
}

/*
 * Interstitial ad entity that adds no fields to NoxAd; OnInterstitialLoadListener passes it on
 * success.
 */
package com.renrafen.exercises.export.entity;

import com.renrafen.exercises.ads.entity.NoxAd;

public class AiadInterstitial extends NoxAd {

}

/*
 * Operations a banner ad source provides: loading a banner for an ad unit at a given size with
 * results reported to a listener, showing a BannerAd inside a NoxBannerView container, and
 * destroying a BannerAd.
 */
package com.renrafen.exercises.ads.mediation.base;

import android.content.Context;

import com.renrafen.exercises.ads.banner.ui.NoxBannerView;
import com.renrafen.exercises.ads.entity.BannerAd;
import com.renrafen.exercises.ads.listener.OnBannerAdListener;
import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.listener.OnBannerShowListener;

public interface MediationBannerAd {

	void loadBannerAd(Context context, String placementId, String sourceId, String sourceAppId, AdUnitEntity adUnitEntity, AdSize adSize, OnBannerAdListener loadListener);

	void showBannerAd(NoxBannerView bannerContainer, BannerAd bannerAd, OnBannerShowListener showListener);

	void destroyBannerAd(BannerAd bannerAd);
}

package com.renrafen.exercises.entity;

import com.renrafen.exercises.ads.entity.NativeAd;

/**
 * Pairs a native ad with its ad source and placement id. Unlike the other entities it does not
 * extend KSBaseEntity.
 */
public class MultiTemplateNativeEntity {
	private String adSource;
	private String placementId;
	/**
	 * Plain flag, false until set. The bean accessors are isGetOrFinish and setGetOrFinish.
	 */
	private boolean getOrFinish;
	private NativeAd nativeAd;
	/**
	 * @return the adSource
	 */
	public String getAdSource() {
		return adSource;
	}
	/**
	 * @return the nativeAd
	 */
	public NativeAd getNativeAd() {
		return nativeAd;
	}
	/**
	 * @return the placementId
	 */
	public String getPlacementId() {
		return placementId;
	}
	/**
	 * @return the getOrFinish
	 */
	public boolean isGetOrFinish() {
		return getOrFinish;
	}
	/**
	 * @param adSource the adSource to set
	 */
	public void setAdSource(String adSource) {
		this.adSource = adSource;
	}
	/**
	 * @param getOrFinish the getOrFinish to set
	 */
	public void setGetOrFinish(boolean getOrFinish) {
		this.getOrFinish = getOrFinish;
	}
	/**
	 * @param nativeAd the nativeAd to set
	 */
	public void setNativeAd(NativeAd nativeAd) {
		this.nativeAd = nativeAd;
	}
	/**
	 * @param placementId the placementId to set
	 */
	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}
	
}

/*
 * Holds the creative part of a native ad without bid data: click and impression tracker lists,
 * fallback and link URLs, a title, and lists of videos, images and data entries. It fills the
 * native payload slot of SDKInterstitialAdResponseEntity and shares most field names with
 * SDKNativeAd, which adds ids, price and size. All lists start null, and the setters store the
 * caller's lists by reference.
 */
package com.renrafen.exercises.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SDKNativeAdmEntity implements Serializable {
	private static final long serialVersionUID = 5056186338740893744L;
	private ArrayList<String> clicktrackers;
	private ArrayList<String> imptrackers;
	private String fallback;
	private String linkUrl;
	private String title;
	/**
	 * These videos are SDKVideoAdmEntity, the same type as the interstitial response's video slot,
	 * and not the SDKVideoAdEntity that SDKNativeAd uses. Copying between the two classes
	 * therefore needs a conversion for each element.
	 */
	private ArrayList<SDKVideoAdmEntity> videos;
	private ArrayList<SDKNativeAdImage> imgs;
	private ArrayList<SDKNativeAdDataEntity> datas;
	public ArrayList<String> getClicktrackers() {
		return clicktrackers;
	}
	public ArrayList<SDKNativeAdDataEntity> getDatas() {
		return datas;
	}
	public String getFallback() {
		return fallback;
	}
	public ArrayList<SDKNativeAdImage> getImgs() {
		return imgs;
	}
	public ArrayList<String> getImptrackers() {
		return imptrackers;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public String getTitle() {
		return title;
	}
	public ArrayList<SDKVideoAdmEntity> getVideos() {
		return videos;
	}
	public void setClicktrackers(ArrayList<String> clicktrackers) {
		this.clicktrackers = clicktrackers;
	}
	public void setDatas(ArrayList<SDKNativeAdDataEntity> datas) {
		this.datas = datas;
	}
	public void setFallback(String fallback) {
		this.fallback = fallback;
	}
	public void setImgs(ArrayList<SDKNativeAdImage> imgs) {
		this.imgs = imgs;
	}
	public void setImptrackers(ArrayList<String> imptrackers) {
		this.imptrackers = imptrackers;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setVideos(ArrayList<SDKVideoAdmEntity> videos) {
		this.videos = videos;
	}
	

	
}

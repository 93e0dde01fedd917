/*
 * Holds one native ad as a serializable value: ids, bundle, URLs, price and size, title and image
 * URL, click and impression tracker lists, nested lists of videos, images and data entries, and
 * the placement id. adType, price, w and h start at zero, so an ad that was never filled in reads
 * as type 0, price 0 and size 0 by 0; every other field starts null. The list getters return the
 * stored ArrayList itself, so a caller that adds to it changes this ad.
 */
package com.renrafen.exercises.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SDKNativeAd implements Serializable {

  /**
   * Fixed version id checked by Java serialization. Changing it makes instances written under the
   * old value fail to deserialize with InvalidClassException.
   */
  private static final long serialVersionUID = -7874527002110760451L;
  private String impid;
  private String bundle;
  private String iurl;
  private String nurl;
  /**
   * The zero defaults keep these fields from unboxing null on first read. A setter can still store
   * null, though: after setPrice(null), getPrice().floatValue() throws NullPointerException.
   */
  private Integer adType = 0;
  private Float price = 0f;
  private Integer w = 0;
  private Integer h = 0;
  private String imgUrl;
  private String title;
  /**
   * The tracker lists start null, not empty, so check for null before iterating.
   */
  private ArrayList<String> clicktrackers;
  private ArrayList<String> imptrackers;
  private String fallback;
  private String linkUrl;
  /**
   * Serializing this ad also serializes every element of these lists, so each element type must be
   * serializable or writing the ad fails. The videos here are SDKVideoAdEntity, not the
   * SDKVideoAdmEntity used in SDKNativeAdmEntity.
   */
  private ArrayList<SDKVideoAdEntity> videos;
  private ArrayList<SDKNativeAdImage> imgs;
  private ArrayList<SDKNativeAdDataEntity> datas;
  private String placementId;

	public Integer getAdType() {
		return adType;
	}
	public String getBundle() {
		return bundle;
	}
	public ArrayList<String> getClicktrackers() {
		return clicktrackers;
	}
	public ArrayList<SDKNativeAdDataEntity> getDatas() {
		return datas;
	}
	public String getFallback() {
		return fallback;
	}
	public Integer getH() {
		return h;
	}
	public String getImgUrl() {
		return imgUrl;
	}
	public ArrayList<SDKNativeAdImage> getImgs() {
		return imgs;
	}
	public String getImpid() {
		return impid;
	}
	public ArrayList<String> getImptrackers() {
		return imptrackers;
	}
	public String getIurl() {
		return iurl;
	}
	public String getLinkUrl() {
		return linkUrl;
	}
	public String getNurl() {
		return nurl;
	}
	public String getPlacementId() {
		return placementId;
	}
	public Float getPrice() {
		return price;
	}
	public String getTitle() {
		return title;
	}
	public ArrayList<SDKVideoAdEntity> getVideos() {
		return videos;
	}
	public Integer getW() {
		return w;
	}
	public void setAdType(Integer adType) {
		this.adType = adType;
	}
	public void setBundle(String bundle) {
		this.bundle = bundle;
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
	public void setH(Integer h) {
		this.h = h;
	}
	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}
	public void setImgs(ArrayList<SDKNativeAdImage> imgs) {
		this.imgs = imgs;
	}
	public void setImpid(String impid) {
		this.impid = impid;
	}
	public void setImptrackers(ArrayList<String> imptrackers) {
		this.imptrackers = imptrackers;
	}
	public void setIurl(String iurl) {
		this.iurl = iurl;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public void setNurl(String nurl) {
		this.nurl = nurl;
	}
	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}
	public void setPrice(Float price) {
		this.price = price;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setVideos(ArrayList<SDKVideoAdEntity> videos) {
		this.videos = videos;
	}
	public void setW(Integer w) {
		this.w = w;
	}
  
}

/*
 * Holds one interstitial ad answer: bid and impression ids, seat, bundle, ad type, the id of the
 * bid request it answers, a price and two URLs, and slots for a video or a native payload. price,
 * iurl and nurl are transient, so Java serialization skips them and they come back null after a
 * round trip, while the other fields are restored.
 */
package com.renrafen.exercises.entity;

public class SDKInterstitialAdResponseEntity extends KSBaseEntity {
  private static final long serialVersionUID = 5392749593429385930L;
  private String bidid;
	private String seat;
	private String impid;
	private String bundle;
	private Integer adType;
	private String bidRequestId;
	/**
	 * Transient fields are left out of Java serialization. After deserialization, price, iurl and
	 * nurl read as null and must be set again if they are needed.
	 */
	private transient Float price;
	private transient String iurl;
	private transient String nurl;
	/**
	 * Two payload slots. Nothing here requires exactly one of them to be set, so readers should
	 * null-check both.
	 */
	private SDKVideoAdmEntity videoAd;
	private SDKNativeAdmEntity nativeAd;
	public Integer getAdType() {
		return adType;
	}
	public String getBidRequestId() {
		return bidRequestId;
	}
	public String getBidid() {
		return bidid;
	}
	public String getBundle() {
		return bundle;
	}
	public String getImpid() {
		return impid;
	}
	public String getIurl() {
		return iurl;
	}
	public SDKNativeAdmEntity getNativeAd() {
		return nativeAd;
	}
	public String getNurl() {
		return nurl;
	}
	public Float getPrice() {
		return price;
	}
	public String getSeat() {
		return seat;
	}
	public SDKVideoAdmEntity getVideoAd() {
		return videoAd;
	}
	public void setAdType(Integer adType) {
		this.adType = adType;
	}
	public void setBidRequestId(String bidRequestId) {
		this.bidRequestId = bidRequestId;
	}
	public void setBidid(String bidid) {
		this.bidid = bidid;
	}
	public void setBundle(String bundle) {
		this.bundle = bundle;
	}
	public void setImpid(String impid) {
		this.impid = impid;
	}
	public void setIurl(String iurl) {
		this.iurl = iurl;
	}
	public void setNativeAd(SDKNativeAdmEntity nativeAd) {
		this.nativeAd = nativeAd;
	}
	public void setNurl(String nurl) {
		this.nurl = nurl;
	}
	public void setPrice(Float price) {
		this.price = price;
	}
	public void setSeat(String seat) {
		this.seat = seat;
	}
	public void setVideoAd(SDKVideoAdmEntity videoAd) {
		this.videoAd = videoAd;
	}
	
	
}

/*
 * Serializable bid-response model built on KSBaseEntity, carrying the request, impression and bid
 * ids, the price, the nurl and iurl strings, seat, bundle and ad type, plus a nested
 * SDKVideoAdEntity holding the video ad itself.
 */
package com.renrafen.exercises.entity;

public class SDKVideoAdResponseEntity extends KSBaseEntity {

	private static final long serialVersionUID = -7000925116164760825L;
	private String bidRequestId;
	private String impid;
	private String bidid;
	/**
	 * Boxed Float, so an absent price stays null; unboxing that null into a float throws
	 * NullPointerException.
	 */
	private Float price;
	private String nurl;

	private String seat;
	private String bundle;
	/**
	 * Boxed like price, so null means no ad type was set, which differs from zero.
	 */
	private Integer adType;
	/**
	 * Held by reference; serializing the response writes this whole nested ad graph as well.
	 */
	private SDKVideoAdEntity videoAd;
	private String iurl;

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

	public String getNurl() {
		return nurl;
	}

	public Float getPrice() {
		return price;
	}

	public String getSeat() {
		return seat;
	}

	public SDKVideoAdEntity getVideoAd() {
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

	public void setNurl(String nurl) {
		this.nurl = nurl;
	}

	public void setPrice(Float price) {
		this.price = price;
	}

	public void setSeat(String seat) {
		this.seat = seat;
	}

	public void setVideoAd(SDKVideoAdEntity videoAd) {
		this.videoAd = videoAd;
	}
}

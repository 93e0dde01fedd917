/*
 * Wraps a native ad answer: a bid id, a seat, the id of the originating bid request and a list of
 * SDKNativeAd entries. The list starts null and the setter stores the caller's list without
 * copying. A reader may therefore find either null or an empty list when there are no ads, and
 * should handle both.
 */
package com.renrafen.exercises.entity;

import java.util.ArrayList;

public class SDKNativeAdResponseEntity extends KSBaseEntity {
  private static final long serialVersionUID = 1923233316234691159L;
  private String bidid;
	private String seat;
	private ArrayList<SDKNativeAd> nativeAds;
	private String bidRequestId;
	public String getBidRequestId() {
		return bidRequestId;
	}

	public String getBidid() {
		return bidid;
	}
	public ArrayList<SDKNativeAd> getNativeAds() {
		return nativeAds;
	}
	public String getSeat() {
		return seat;
	}
	public void setBidRequestId(String bidRequestId) {
		this.bidRequestId = bidRequestId;
	}
	public void setBidid(String bidid) {
		this.bidid = bidid;
	}
	public void setNativeAds(ArrayList<SDKNativeAd> nativeAds) {
		this.nativeAds = nativeAds;
	}
	public void setSeat(String seat) {
		this.seat = seat;
	}
  
}

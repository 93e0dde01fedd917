/*
 * Rewarded video ad entity that adds the title, icon, click link, video size, duration and two
 * video URLs to the fields inherited from NoxAd. Each field is held as a plain String with a
 * getter and setter, and none is checked or defaulted, so each getter returns null until its
 * setter runs. Sizes and duration are text rather than numbers, so readers must parse them and
 * handle null or unparsable values. OnRewardedVideoLoadListener.onLoadSuccess hands this object
 * over.
 */
package com.renrafen.exercises.export.entity;

import com.renrafen.exercises.ads.entity.NoxAd;

public class AiadRewardedVideo extends NoxAd {
	private String iconHeight;
	private String iconImg;
	private String iconWidth;
	private String linkUrl;
	/**
	 * Stored apart from videoUrl; nothing here fills it or ties it to videoUrl.
	 */
	private String localCacheUrl;
	private String title;
	private String videoHeight;
	private String videoTime;
	private String videoUrl;
	private String videoWidth;
	public String getIconHeight() {
		return this.iconHeight;
	}
	public String getIconImg() {
		return this.iconImg;
	}
	public String getIconWidth() {
		return this.iconWidth;
	}
	public String getLinkUrl() {
		return this.linkUrl;
	}
	public String getLocalCacheUrl() {
		return this.localCacheUrl;
	}
	public String getTitle() {
		return this.title;
	}
	public String getVideoHeight() {
		return this.videoHeight;
	}
	public String getVideoTime() {
		return this.videoTime;
	}
	public String getVideoUrl() {
		return this.videoUrl;
	}
	public String getVideoWidth() {
		return this.videoWidth;
	}
	public void setIconHeight(String iconHeight) {
		this.iconHeight = iconHeight;
	}
	public void setIconImg(String iconImg) {
		this.iconImg = iconImg;
	}
	public void setIconWidth(String iconWidth) {
		this.iconWidth = iconWidth;
	}
	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}
	public void setLocalCacheUrl(String localCacheUrl) {
		this.localCacheUrl = localCacheUrl;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setVideoHeight(String videoHeight) {
		this.videoHeight = videoHeight;
	}
	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}
	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
	public void setVideoWidth(String videoWidth) {
		this.videoWidth = videoWidth;
	}


}

/*
 * Serializable video ad model with the same fields and accessors as SDKVideoAdEntity, plus two
 * transient fields, vastAdTagURI and isWrapperAds, that exist only in memory. Callers fill it
 * through setters and read it through getters. Nothing is parsed or checked, and the setters store
 * the given lists and map directly instead of copying them.
 */
package com.renrafen.exercises.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SDKVideoAdmEntity implements Serializable {
	/**
	 * Same number as SDKVideoAdEntity's serialVersionUID, but Java serialization also matches the
	 * class name, so a stream written for one class still cannot be read as the other.
	 */
	private static final long serialVersionUID = -6434339123356376387L;

	private String adSystem;
	private String adTitle;
	private String clickThrough;
	private String description;

	private String duration;
	private HashMap<String, ArrayList<String>> trackingEvents;
	private String clickTracking;
	
	private String  mediaFile;
	private String  mediaFileWidth;
	private String  mediaFileHeight;
	private ArrayList<SDKVideoAdCompanionadEntity> companionads;
	
	private String impression;
	
	private ArrayList<String> imptrackers;
	private ArrayList<String> clickTrackings;

	/**
	 * Transient, so Java serialization skips it: after a write and read round trip it comes back
	 * null, whatever was set before.
	 */
	private transient String  vastAdTagURI;
	/**
	 * Also transient, and an int, so it is 0 both on a new instance and after deserialization; a
	 * value of 1 set before writing reads back as 0.
	 */
	private transient int     isWrapperAds;

	public String getAdSystem() {
		return adSystem;
	}
	public String getAdTitle() {
		return adTitle;
	}
	public String getClickThrough() {
		return clickThrough;
	}
	public String getClickTracking() {
		return clickTracking;
	}
	public ArrayList<String> getClickTrackings() {
		return clickTrackings;
	}
	public ArrayList<SDKVideoAdCompanionadEntity> getCompanionads() {
		return companionads;
	}
	public String getDescription() {
		return description;
	}
	public String getDuration() {
		return duration;
	}
	public String getImpression() {
		return impression;
	}
	public ArrayList<String> getImptrackers() {
		return imptrackers;
	}
	/**
	 * Returns 0 unless setIsWrapperAds was called on this same in-memory instance.
	 */
	public int getIsWrapperAds() {
		return isWrapperAds;
	}
	public String getMediaFile() {
		return mediaFile;
	}
	public String getMediaFileHeight() {
		return mediaFileHeight;
	}
	public String getMediaFileWidth() {
		return mediaFileWidth;
	}
	public HashMap<String, ArrayList<String>> getTrackingEvents() {
		return trackingEvents;
	}
	public String getVastAdTagURI() {
		return vastAdTagURI;
	}
	public void setAdSystem(String adSystem) {
		this.adSystem = adSystem;
	}
	public void setAdTitle(String adTitle) {
		this.adTitle = adTitle;
	}
	public void setClickThrough(String clickThrough) {
		this.clickThrough = clickThrough;
	}
	public void setClickTracking(String clickTracking) {
		this.clickTracking = clickTracking;
	}
	public void setClickTrackings(ArrayList<String> clickTrackings) {
		this.clickTrackings = clickTrackings;
	}
	public void setCompanionads(ArrayList<SDKVideoAdCompanionadEntity> companionads) {
		this.companionads = companionads;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setImpression(String impression) {
		this.impression = impression;
	}
	public void setImptrackers(ArrayList<String> imptrackers) {
		this.imptrackers = imptrackers;
	}
	public void setIsWrapperAds(int isWrapperAds) {
		this.isWrapperAds = isWrapperAds;
	}
	public void setMediaFile(String mediaFile) {
		this.mediaFile = mediaFile;
	}
	public void setMediaFileHeight(String mediaFileHeight) {
		this.mediaFileHeight = mediaFileHeight;
	}
	public void setMediaFileWidth(String mediaFileWidth) {
		this.mediaFileWidth = mediaFileWidth;
	}
	public void setTrackingEvents(HashMap<String, ArrayList<String>> trackingEvents) {
		this.trackingEvents = trackingEvents;
	}
	/**
	 * Set this again after any deserialization, because the stored value is not carried across.
	 */
	public void setVastAdTagURI(String vastAdTagURI) {
		this.vastAdTagURI = vastAdTagURI;
	}
}

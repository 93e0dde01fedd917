/*
 * Serializable value object for one companion item of a video ad: height and width as strings, an
 * image URL, a click-through target and a list of creative-view tracking URLs, read and written
 * through plain accessors with no checks.
 */
package com.renrafen.exercises.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class SDKVideoAdCompanionadEntity implements Serializable{
	private static final long serialVersionUID = -4399826796893809430L;

	private String height;
	private String imgUrl;
	private String width;

	/**
	 * The setter and getter pass this list by reference, so a caller editing the returned list
	 * changes this entity.
	 */
	private ArrayList<String> creativeViewTrackingEvent;
	private String companionClickThrough;

	public String getCompanionClickThrough() {
		return companionClickThrough;
	}

	public ArrayList<String> getCreativeViewTrackingEvent() {
		return creativeViewTrackingEvent;
	}

	public String getHeight() {
		return height;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getWidth() {
		return width;
	}

	public void setCompanionClickThrough(String companionClickThrough) {
		this.companionClickThrough = companionClickThrough;
	}

	public void setCreativeViewTrackingEvent(ArrayList<String> creativeViewTrackingEvent) {
		this.creativeViewTrackingEvent = creativeViewTrackingEvent;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setWidth(String width) {
		this.width = width;
	}
}

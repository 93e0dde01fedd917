/*
 * One image of a native ad: its URL, width, height and a type code.
 */
package com.renrafen.exercises.entity;

import java.io.Serializable;

public class SDKNativeAdImage implements Serializable {
	/**
	 * Type codes for the type field; no code 2 is defined here. Because type starts as
	 * IMAGE_TYPE_MAIN (3), an image whose type is never set counts as the main image, not the
	 * icon.
	 */
	public static final int IMAGE_TYPE_ICON = 1;
	public static final int IMAGE_TYPE_MAIN = 3;
  private static final long serialVersionUID = 8778510402048918819L;
  private String url;
  private Integer w;
  private Integer h;
  private Integer type = IMAGE_TYPE_MAIN;
	public Integer getH() {
		return h;
	}
	public Integer getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	public Integer getW() {
		return w;
	}
	public void setH(Integer h) {
		this.h = h;
	}
	public void setType(Integer type) {
		this.type = type;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setW(Integer w) {
		this.w = w;
	}
  
}

/*
 * Builds an ad request. Each initRequestEntity overload stores the app key, the placement id or
 * ids and the token, sets a fixed platform string and version, and then fills screen size, device,
 * user info and app info from the Context only where those are still unset. Values set before the
 * call therefore win, so call setW, setH, setDevice and the like first and then init. The third
 * overload also maps every placement id to the given native ad version in nativeStyle.
 */
package com.renrafen.exercises.entity;

import android.content.Context;

import com.renrafen.exercises.core.ScreenUtils;
import com.renrafen.exercises.utils.AppInfoHolder;
import com.renrafen.exercises.utils.DeviceUtils;
import com.renrafen.exercises.utils.SessionUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SDKRequestEntity extends SDKBaseEntity {
	private String placementId;
	private List<String> placementIds;
	private String platform;
	private String token; 
  /**
   * initRequestEntity reads a 0 in w or h as unset and replaces it with the screen size. If a
   * caller sets either one to null, the check w == 0 unboxes null and throws NullPointerException.
   */
  private Integer w = 0;
  private Integer h = 0;
  private String appKey;
  private String geo;
  /**
   * Starts as an empty map, so it is null only after setNativeStyle(null).
   */
  private Map<String, Integer> nativeStyle = new HashMap<String, Integer>();
 
  public String getAppKey() {
		return appKey;
	}
	public String getGeo() {
		return geo;
	}
	public Integer getH() {
		return h;
	}
	public Map<String, Integer> getNativeStyle() {
		return nativeStyle;
	}
	public String getPlacementId() {
		return placementId;
	}
	public List<String> getPlacementIds() {
		return placementIds;
	}
	public String getPlatform() {
		return platform;
	}
	public String getToken() {
		return token;
	}
	public Integer getW() {
		return w;
	}
	/**
	 * Single-placement overload: it stores placementId and leaves placementIds as it was.
	 */
	public void initRequestEntity(Context context, String appkey, String placementId, String token) {
  	this.appKey = appkey;
  	this.placementId = placementId;
  	this.platform = "android";
  	this.token = token;
  	// The version is written on every call and overwrites any earlier setVer.
  	this.setVer("3.2.7.7");
  	// If either dimension is 0, both are replaced. For example, w=720 with h=0 becomes the full
  	// screen size, and the 720 is lost. The screen size is fetched twice: index 0 goes to w and
  	// index 1 to h.
  	if (w == 0 || h == 0) {
  		w = ScreenUtils.getScreenSize(context)[0];
  		h = ScreenUtils.getScreenSize(context)[1];
  	}
  	// Device, user and app info are fetched only while they are null, so a second init call keeps
  	// the results of the first.
  	if (getDevice() == null) {
      setDevice(DeviceUtils.getDeviceEntity(context));
    }
  	
  	if (getUserInfo() == null) {
  	  setUserInfo(SessionUtils.getUserInfo(context));
  	}
  	
  	if (getAppInfo() == null) {
  		setAppInfo(AppInfoHolder.getAppInfo(context));
  	}
  	
  }
	
	/**
	 * Same steps as the first overload, except the list goes into placementIds and placementId is
	 * left unchanged. The list is kept by reference, not copied.
	 */
	public void initRequestEntity(Context context, String appkey, List<String> placementId, String token) {
  	this.appKey = appkey;
  	this.placementIds = placementId;
  	this.platform = "android";
  	this.token = token;
  	this.setVer("3.2.7.7");
  	if (w == 0 || h == 0) {
  		w = ScreenUtils.getScreenSize(context)[0];
  		h = ScreenUtils.getScreenSize(context)[1];
  	}
  	if (getDevice() == null) {
      setDevice(DeviceUtils.getDeviceEntity(context));
    }
  	
  	if (getUserInfo() == null) {
  	  setUserInfo(SessionUtils.getUserInfo(context));
  	}
  	if (getAppInfo() == null) {
  	  setAppInfo(AppInfoHolder.getAppInfo(context));
  	}
  }
	public void initRequestEntity(Context context, String appkey, List<String> placementId, String token, int nativeAdVersion) {
  	this.appKey = appkey;
  	this.placementIds = placementId;
  	// For ids ["a","b"] and version 2, nativeStyle gains a→2 and b→2. Entries for other ids are
  	// kept, and a duplicate id simply overwrites its entry. A null list throws
  	// NullPointerException here, after appKey and placementIds are set but before anything else.
  	for (String id : placementIds) {
  		nativeStyle.put(id, nativeAdVersion);
  	}
  	this.platform = "android";
  	this.token = token;
  	this.setVer("3.2.7.7");
  	if (w == 0 || h == 0) {
  		w = ScreenUtils.getScreenSize(context)[0];
  		h = ScreenUtils.getScreenSize(context)[1];
  	}
  	if (getDevice() == null) {
      setDevice(DeviceUtils.getDeviceEntity(context));
    }
  	
  	if (getUserInfo() == null) {
  	  setUserInfo(SessionUtils.getUserInfo(context));
  	}
  	
  	if (getAppInfo() == null) {
  	  setAppInfo(AppInfoHolder.getAppInfo(context));
  	}
  
  }
	public void setAppKey(String appKey) {
  	this.appKey = appKey;
  }
	public void setGeo(String geo) {
  	this.geo = geo;
  }
	public void setH(Integer h) {
  	this.h = h;
  }
	public void setNativeStyle(Map<String, Integer> nativeStyle) {
  	this.nativeStyle = nativeStyle;
  }
	public void setPlacementId(String placementId) {
  	this.placementId = placementId;
  }
	public void setPlacementIds(List<String> placementIds) {
  	this.placementIds = placementIds;
  }
	public void setPlatform(String platform) {
  	this.platform = platform;
  }
	public void setToken(String token) {
  	this.token = token;
  }
	public void setW(Integer w) {
  	this.w = w;
  }
}

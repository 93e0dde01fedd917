/*
 * Carries the parameters of a config request (placement id, token, app key, geo and an Integer m)
 * as nullable properties with plain getters and setters. Nothing is filled in or checked here, so
 * callers must set each field they need.
 */
package com.renrafen.exercises.entity;

public class SDKConfigRequestEntity extends SDKBaseEntity  {
  private String placementId;
  private String token;  
  private String appKey;
  private String geo;
  /**
   * Boxed Integer, so an unset value stays null rather than reading as 0.
   */
  private Integer m;
  public String getAppKey() {
		return appKey;
	}
	public String getGeo() {
		return geo;
	}
	public Integer getM() {
		return m;
	}
	public String getPlacementId() {
		return placementId;
	}
	public String getToken() {
	  return token;
  }
	public void setAppKey(String appKey) {
  	this.appKey = appKey;
  }
	public void setGeo(String geo) {
  	this.geo = geo;
  }
	public void setM(Integer m) {
  	this.m = m;
  }
	public void setPlacementId(String placementId) {
  	this.placementId = placementId;
  }
	public void setToken(String token) {
	  this.token = token;
  }

}

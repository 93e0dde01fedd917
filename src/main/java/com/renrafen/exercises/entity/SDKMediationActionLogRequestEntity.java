/*
 * Carries one mediation log record: a bid request id, token, app key, placement id, ad unit,
 * Integer ad source and ad type, a tag, an app string and a config session id. No field has a
 * default or a check, so the record holds exactly the subset of fields the caller filled in, and
 * the rest stay null.
 */
package com.renrafen.exercises.entity;

public class SDKMediationActionLogRequestEntity extends SDKBaseEntity {
	private static final long serialVersionUID = 215909058921953660L;
	private String bidRequestId;
	private String token;
	private String appkey;
	private String placementId;	
  private String adUnit;
  /**
   * Boxed Integers, like adType below, so an unset value stays null rather than reading as 0.
   * Guard against null before unboxing, or a NullPointerException follows.
   */
  private Integer adSource;
	private String tag;
	private String app;
	private String configSessionId;
	private Integer adType;
	public Integer getAdSource() {
		return adSource;
	}
	public Integer getAdType() {
		return adType;
	}
	public String getAdUnit() {
		return adUnit;
	}
	public String getApp() {
		return app;
	}
	public String getAppkey() {
		return appkey;
	}
	public String getBidRequestId() {
		return bidRequestId;
	}
	public String getConfigSessionId() {
		return configSessionId;
	}
	public String getPlacementId() {
		return placementId;
	}
	public String getTag() {
		return tag;
	}
	public String getToken() {
		return token;
	}
	public void setAdSource(Integer adSource) {
		this.adSource = adSource;
	}
	public void setAdType(Integer adType) {
		this.adType = adType;
	}
	public void setAdUnit(String adUnit) {
		this.adUnit = adUnit;
	}
	public void setApp(String app) {
		this.app = app;
	}
	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
	public void setBidRequestId(String bidRequestId) {
		this.bidRequestId = bidRequestId;
	}
	public void setConfigSessionId(String configSessionId) {
		this.configSessionId = configSessionId;
	}
	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	
  
}

/*
 * Holds the fields of a callback request as plain mutable properties: an app key, placement id,
 * token, transaction id and user id, plus one nested action log entity. Each getter returns the
 * stored reference and each setter replaces it without checks, so any field a caller never sets
 * stays null.
 */
package com.renrafen.exercises.entity;

public class SDKCallBackRequestEntity extends KSBaseEntity {

  private static final long serialVersionUID = -5387865604080897062L;

  private String appkey;
  private String placementId;
  private String token;
  private String transId;
  private String userId;
  /**
   * Held by reference: the setter stores the caller's object without copying, so later changes to
   * that object show through here.
   */
  private SDKActionLogRequestEntity sdkActionLogRequestEntity;

	public String getAppkey() {
		return appkey;
	}
	public String getPlacementId() {
		return placementId;
	}
	public SDKActionLogRequestEntity getSdkActionLogRequestEntity() {
		return sdkActionLogRequestEntity;
	}
	public String getToken() {
		return token;
	}
	public String getTransId() {
		return transId;
	}
	public String getUserId() {
		return userId;
	}
	public void setAppkey(String appkey) {
		this.appkey = appkey;
	}
	public void setPlacementId(String placementId) {
		this.placementId = placementId;
	}
	public void setSdkActionLogRequestEntity(
			SDKActionLogRequestEntity sdkActionLogRequestEntity) {
		this.sdkActionLogRequestEntity = sdkActionLogRequestEntity;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public void setTransId(String transId) {
		this.transId = transId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
  
  
}

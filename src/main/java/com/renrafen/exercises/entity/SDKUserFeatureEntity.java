/*
 * Serializable holder for a user id, an install channel and a first start time, all stored as
 * strings with no parsing or checks. Every field stays null until it is set, and the fixed
 * serialVersionUID keeps earlier serialized forms readable as long as the fields stay compatible.
 */
package com.renrafen.exercises.entity;

import java.io.Serializable;

public class SDKUserFeatureEntity implements Serializable {

  private static final long serialVersionUID = -2170304555278393757L;
  private String userId;
  private String installChannel;
  private String firstStartTime;
  
	public String getFirstStartTime() {
		return firstStartTime;
	}

	public String getInstallChannel() {
  	return installChannel;
  }

	public String getUserId() {
  	return userId;
  }

	public void setFirstStartTime(String firstStartTime) {
  	this.firstStartTime = firstStartTime;
  }

	public void setInstallChannel(String installChannel) {
  	this.installChannel = installChannel;
  }

	public void setUserId(String userId) {
  	this.userId = userId;
  }

  
  
}

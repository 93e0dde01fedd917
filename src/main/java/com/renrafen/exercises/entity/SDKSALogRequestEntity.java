/*
 * Carries one logged event: a token, an app key, an event name and a map of named properties.
 * properties starts as an empty HashMap, and getProperties returns that same map, so callers add
 * entries to it directly. setProperties replaces the whole map, and passing null makes later
 * getProperties calls return null.
 */
package com.renrafen.exercises.entity;

import java.util.HashMap;

public class SDKSALogRequestEntity extends KSBaseEntity {
	private String token;
  private String appKey;
  private String eventName;
  private HashMap<String, Object> properties = new HashMap<String, Object>();
  
	public String getAppKey() {
		return appKey;
	}
	public String getEventName() {
		return eventName;
	}
	public HashMap<String, Object> getProperties() {
		return properties;
	}
	public String getToken() {
		return token;
	}
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	public void setEventName(String eventName) {
		this.eventName = eventName;
	}
	public void setProperties(HashMap<String, Object> properties) {
		this.properties = properties;
	}
	public void setToken(String token) {
		this.token = token;
	}

}

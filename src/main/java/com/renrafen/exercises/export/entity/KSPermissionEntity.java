/*
 * Describes one permission request: the permission string, a hint text and an int request code,
 * held on top of KSBaseEntity with plain getters and setters.
 */
package com.renrafen.exercises.export.entity;

import com.renrafen.exercises.entity.KSBaseEntity;

public class KSPermissionEntity extends KSBaseEntity {

	private String requestPermission;
	private String requestPermissionsHint;
	/**
	 * Stays 0 until setRequestCode is called; nothing here checks the value or its range.
	 */
	private int requestCode;
	public KSPermissionEntity() {
	}

	public int getRequestCode() {
		return requestCode;
	}
	public String getRequestPermission() {
		return requestPermission;
	}
	public String getRequestPermissionsHint() {
		return requestPermissionsHint;
	}
	public void setRequestCode(int requestCode) {
		this.requestCode = requestCode;
	}
	public void setRequestPermission(String requestPermission) {
		this.requestPermission = requestPermission;
	}
	public void setRequestPermissionsHint(String requestPermissionsHint) {
		this.requestPermissionsHint = requestPermissionsHint;
	}


}

/*
 * Bundles one permission request: the permission name, an int request code and hint text, each
 * stored and returned unchanged.
 */
package com.renrafen.exercises.entity;

public class KSPermissionEntity extends KSBaseEntity {
    private String requestPermission;
    /**
     * The field is a primitive int, so it reads 0 until set.
     */
    private int requestCode;
    private String requestPermissionsHint;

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

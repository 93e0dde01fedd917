/*
 * App descriptor on top of KSBaseEntity: package name, gaid, app name, platform, a list of
 * placement ids and a token. Each is a plain getter and setter pair with no validation, so unset
 * values read as null.
 */
package com.renrafen.exercises.export.entity;

import com.renrafen.exercises.entity.KSBaseEntity;

import java.util.List;

public class KSAppEntity extends KSBaseEntity {

    private static final long serialVersionUID = 1L;
    private String packageName;
    private String gaid;
    private String appName;
    private String platform;
    /**
     * The setter stores the caller's list reference without copying it, so later changes to that
     * list show through getPlacementIdList; null is accepted.
     */
    private List<String> placementIdList;
    private String token;

    /**
     * The only platform value defined here; setPlatform does not enforce it, so any string is
     * stored.
     */
    public static final String PLATFORM_ANDROID = "android";

    public String getAppName() {
        return appName;
    }

    public String getGaid() {
        return gaid;
    }

    public String getPackageName() {
        return packageName;
    }

    public List<String> getPlacementIdList() {
        return placementIdList;
    }

    public String getPlatform() {
        return platform;
    }

    public String getToken() {
        return token;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlacementIdList(List<String> placementIdList) {
        this.placementIdList = placementIdList;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

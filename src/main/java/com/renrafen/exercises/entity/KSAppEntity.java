/*
 * Describes the host app and its device identity: MAC address, advertising id, package name, app
 * name, token, platform, app key and the list of placement ids. Each value is held as given and
 * returned unchanged by its getter.
 */
package com.renrafen.exercises.entity;

import java.util.List;

/**
 * sdk app entity
 */
public class KSAppEntity extends KSBaseEntity {
    private static final long serialVersionUID = 1L;
    /**
     * This is the value for the platform field on Android. platform itself is a free string, so
     * the setter accepts other values too.
     */
    public static final String PLATFORM_ANDROID = "android";
    /**
     * mac地址
     */
    private String mac;
    /**
     * google ads id
     */
    private String gaid;
    /**
     * APP包名
     */
    private String packageName;
    /**
     * appName
     */
    private String appName;
    private String token;

    /**
     * 平台
     */
    private String platform;

    /**
     * 应用appkey
     */
    private String appkey;
    /**
     * 展示位id列表
     */
    private List<String> placementIdList;

    public String getAppName() {
        return appName;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getGaid() {
        return gaid;
    }

    public String getMac() {
        return mac;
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

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * This keeps the caller's list reference rather than a copy. getPlacementIdList returns that
     * same object, so edits made through either one are shared.
     */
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

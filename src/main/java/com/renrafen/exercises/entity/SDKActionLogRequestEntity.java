/*
 * Request body for display and click action logs: token, appkey, platform, placementId, impid and
 * bidRequestId. Each is a plain string with a getter and a setter and no checks. It extends
 * SDKBaseEntity and fixes its own serialVersionUID.
 */
package com.renrafen.exercises.entity;

/**
 * 展示/点击行为日志请求
 */
public class SDKActionLogRequestEntity extends SDKBaseEntity {

    private static final long serialVersionUID = -1928113745019862391L;

    private String token;
    private String appkey;
    private String platform;
    private String placementId;
    private String impid;
    private String bidRequestId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getImpid() {
        return impid;
    }

    public void setImpid(String impid) {
        this.impid = impid;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }
}

/*
 * Base class for the ad entities here. It holds the shared identifiers: ad, app, placement,
 * session, impression, bid request and source ids, plus source type, network source name, an int
 * type and an Integer ad type. It implements Serializable, and subclasses inherit that.
 */
package com.renrafen.exercises.ads.entity;

import java.io.Serializable;

public class NoxAd implements Serializable{

    /**
     * A primitive that starts at 0, unlike adType, which stays null until set.
     */
    private int type =0;

    /**
     * Ad id
     */
    private String adId;

    /**
     * Boxed, so null means not set. Unboxing it into an int while it is null throws
     * NullPointerException.
     */
    private Integer adType;

    private String appId;
    /**
     * bidRequestId
     */
    private String bidRequestId;

    private String impId;

    private String placementId;

    private String sessionId;

    /**
     * sourceId, sourceType and networkSourceName are independent strings; nothing here derives one
     * from another.
     */
    private String sourceId;
    /**
     * Source types
     */
    private String sourceType;

    private String networkSourceName;

    public String getNetworkSourceName() {
        return networkSourceName;
    }

    public void setNetworkSourceName(String networkSourceName) {
        this.networkSourceName = networkSourceName;
    }

    public String getAdId() {
        return adId;
    }

    public Integer getAdType() {
        return adType;
    }

    public String getAppId() {
        return appId;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public String getImpId() {
        return impId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSourceId() {
        return sourceId;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}

/*
 * Plain holder for one cached ad's id, type, placement id and a display-state code, accessed only
 * through getters and setters.
 */
package com.renrafen.exercises.crazycache.entity;

/**
 * 类描述：标记广告是否被展示 Model
 */
public class AdCacheModel {

    /** 广告id */
    private String adId;

    /** 广告类型 */
    private int adType;

    /** 广告位id */
    private String placementId;

    /**
    /*  0：未展示
    /*  1: 被展示
    /*  2： 已回收
     **/
    private int showPosition;

    {
        // Runs for every new instance, so the state begins at 0 (not shown); setShowPosition
        // accepts any int without checking it against the three listed codes.
        showPosition = 0;
    }

    public String getAdId() {
        return adId;
    }

    public int getAdType() {
        return adType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getShowPosition() {
        return showPosition;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setShowPosition(int showPosition) {
        this.showPosition = showPosition;
    }
}

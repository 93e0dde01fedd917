/*
 * Placement config sent by the server, carrying the placement's id, type, readiness, logging flag,
 * frequency limits, reward amount, ad sources and mediation configs. Most fields have only
 * getters; setters exist only for the id, type, state, bid request id, config session id and
 * third-party mediation config.
 */
package com.renrafen.exercises.entity;

import com.renrafen.exercises.crazycache.entity.SSPNoxmobiMediationAdConfigEntity;
import com.renrafen.exercises.crazycache.entity.SSPThirdMediationAdConfigEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告位配置（服务端下发）
 */
public class PlacementEntity extends KSBaseEntity {

    private static final long serialVersionUID = -3216745012957862173L;

    /** 广告位id */
    private String placementId;

    /** 广告位类型 1: video, 2: native, 3: rewarded video, 4: banner, 5: interstitial */
    private Integer adType;

    /** 广告位状态 0: 未就绪, 1: 已就绪 */
    private Integer state = 0;

    /** 是否上报firebase日志 1: 上报 */
    private Integer fbLog = 0;

    /** 分桶id */
    private String bucketIds;

    /** 展示频次 "次数/分钟" */
    private String frequency;

    /** banner刷新间隔（秒） */
    private int bannerRefreshFrequency;

    /** 激励数量 */
    private int rewardAmount;

    /** 广告源 */
    private List<AdUnitEntity> adNetWorkUnits = new ArrayList<>();

    /**
     * Bid request id; unlike most fields it has a setter, so code can assign it after
     * construction.
     */
    private String bidRequestId;

    /** 广告配置返回id */
    private String configSessionId;

    /** noxmobi聚合广告配置 */
    private SSPNoxmobiMediationAdConfigEntity noxmobiMediationConfig;

    /** 第三方聚合广告配置 */
    private SSPThirdMediationAdConfigEntity thirdMediationConfig;

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public Integer getAdType() {
        return adType;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    /**
     * Starts at 0, not ready, until setState or incoming data changes it; it is an Integer, so
     * compare it with equals.
     */
    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    /**
     * Defaults to 0; only 1 means firebase logging is on.
     */
    public Integer getFbLog() {
        return fbLog;
    }

    public String getBucketIds() {
        return bucketIds;
    }

    /**
     * Raw "count/minutes" text; parsing it is left to the caller.
     */
    public String getFrequency() {
        return frequency;
    }

    public int getBannerRefreshFrequency() {
        return bannerRefreshFrequency;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    /**
     * Returns the live list, not a copy, so a caller's changes affect this entity; the field
     * starts as an empty list rather than null.
     */
    public List<AdUnitEntity> getAdNetWorkUnits() {
        return adNetWorkUnits;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public void setBidRequestId(String bidRequestId) {
        this.bidRequestId = bidRequestId;
    }

    public String getConfigSessionId() {
        return configSessionId;
    }

    public void setConfigSessionId(String configSessionId) {
        this.configSessionId = configSessionId;
    }

    public SSPNoxmobiMediationAdConfigEntity getNoxmobiMediationConfig() {
        return noxmobiMediationConfig;
    }

    public SSPThirdMediationAdConfigEntity getThirdMediationConfig() {
        return thirdMediationConfig;
    }

    public void setThirdMediationConfig(SSPThirdMediationAdConfigEntity thirdMediationConfig) {
        this.thirdMediationConfig = thirdMediationConfig;
    }
}

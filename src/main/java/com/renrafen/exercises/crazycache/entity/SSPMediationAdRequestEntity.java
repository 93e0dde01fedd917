/*
 * Serializable record of one ad source's request settings: source name, unit id and type, an API
 * key, a polling time, a network app id, a sort position and a timeout. Every field is boxed and
 * has no initializer, so every getter returns null until its setter runs.
 */
package com.renrafen.exercises.crazycache.entity;

import java.io.Serializable;

/**
 * 广告请求相关数据
 */
public class SSPMediationAdRequestEntity implements Serializable {

    /**
     * A fixed serialVersionUID keeps stored instances compatible; changing it breaks
     * deserialization of older data.
     */
    private static final long serialVersionUID = 4586242005366381756L;

    /** 广告源 */
    private String adSource;

    /** 广告源ＩＤ */
    private String adUnitId;

    /** 广告源类型 */
    private Integer adUnitType;

    /** apikey */
    private String apiKey;

    /** 轮询时间 */
    private Integer loopTime;

    /** 网络ID */
    private String networkAppId;

    /** 排序号 */
    private Integer sortPosition;

    /** 超时 */
    private Integer timeout;

    public String getAdSource() {
        return adSource;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public Integer getAdUnitType() {
        return adUnitType;
    }

    public String getApiKey() {
        return apiKey;
    }

    public Integer getLoopTime() {
        return loopTime;
    }

    public String getNetworkAppId() {
        return networkAppId;
    }

    /**
     * This class does no ordering, so ties and nulls in sort position are stored as given.
     */
    public Integer getSortPosition() {
        return sortPosition;
    }

    /**
     * No units are fixed here, and timeout and loopTime values are stored as given, zero or
     * negative included.
     */
    public Integer getTimeout() {
        return timeout;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdUnitType(Integer adUnitType) {
        this.adUnitType = adUnitType;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setLoopTime(Integer loopTime) {
        this.loopTime = loopTime;
    }

    public void setNetworkAppId(String networkAppId) {
        this.networkAppId = networkAppId;
    }

    public void setSortPosition(Integer sortPosition) {
        this.sortPosition = sortPosition;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }
}

/*
 * Mediation settings for one mode. requestTiming sets when requests happen (0 real-time, 1 at
 * startup, 2 after a trigger, per the field comment). The rest are a refill policy code,
 * error-retry limits, a concurrency cap, a minimum request interval, high and low pool configs,
 * and per-source click limits. Its own comment says it is built empty, filled by setters, and used
 * by SSPMediationAdConfigEntity.
 */
package com.renrafen.exercises.crazycache.entity;

import java.io.Serializable;
import java.util.List;

/**
 * noxmobile聚合广告配置 - 直接创建对象后，set方法赋值，用于类 - SSPMediationAdConfigEntity
 */
public class SSPNoxmobiMediationAdConfigEntity implements Serializable {

    private static final long serialVersionUID = 8681620352556944951L;

    /**
     *  0 - 实时请求
     *  1 - 启动请求
     *  2 - 触发后请求
     */
    private Integer requestTiming;

    /** 自动补充规则码 */
    private String policyCode;

    /** 一定时间内连续出错的次数限制 */
    private Integer retryTime;

    /** 错误累积计数频率 */
    private Integer retryInterval;

    /** 最大请求允许并发数 */
    private Integer maxConcurrent;

    /** 强制最小请求间隔时间 */
    private Integer requestInterval;

    /** 高广告池配置信息 */
    private SSPMediationAdRequestPoolEntity highRequestPool;

    /** 低广告池配置信息 */
    private SSPMediationAdRequestPoolEntity lowRequestPool;

    /** 广告点击限制 */
    private List<ClickLimitEntity> clickLimit;

    {
        // The numeric settings start at 0, so requestTiming defaults to real-time; policyCode,
        // both pools and clickLimit have no default and stay null until set.
        requestTiming = 0;
        retryTime = 0;
        retryInterval = 0;
        maxConcurrent = 0;
        requestInterval = 0;
    }

    /**
     * May return null, unlike the pool entity's lists, because clickLimit has no initializer.
     */
    public List<ClickLimitEntity> getClickLimit() {
        return clickLimit;
    }

    /**
     * The high and low pool objects are separate references that are set independently, and either
     * may be null.
     */
    public SSPMediationAdRequestPoolEntity getHighRequestPool() {
        return highRequestPool;
    }

    public SSPMediationAdRequestPoolEntity getLowRequestPool() {
        return lowRequestPool;
    }

    public Integer getMaxConcurrent() {
        return maxConcurrent;
    }

    public String getPolicyCode() {
        return policyCode;
    }

    public Integer getRequestInterval() {
        return requestInterval;
    }

    public Integer getRequestTiming() {
        return requestTiming;
    }

    public Integer getRetryInterval() {
        return retryInterval;
    }

    public Integer getRetryTime() {
        return retryTime;
    }

    public void setClickLimit(List<ClickLimitEntity> clickLimit) {
        this.clickLimit = clickLimit;
    }

    public void setHighRequestPool(SSPMediationAdRequestPoolEntity highRequestPool) {
        this.highRequestPool = highRequestPool;
    }

    public void setLowRequestPool(SSPMediationAdRequestPoolEntity lowRequestPool) {
        this.lowRequestPool = lowRequestPool;
    }

    public void setMaxConcurrent(Integer maxConcurrent) {
        this.maxConcurrent = maxConcurrent;
    }

    public void setPolicyCode(String policyCode) {
        this.policyCode = policyCode;
    }

    public void setRequestInterval(Integer requestInterval) {
        this.requestInterval = requestInterval;
    }

    /**
     * Any int is accepted, and values outside 0 to 2 are stored unchanged.
     */
    public void setRequestTiming(Integer requestTiming) {
        this.requestTiming = requestTiming;
    }

    public void setRetryInterval(Integer retryInterval) {
        this.retryInterval = retryInterval;
    }

    public void setRetryTime(Integer retryTime) {
        this.retryTime = retryTime;
    }
}

/*
 * One pool-setting entry: cache size, concurrency, and the minimum and maximum number of request
 * attempts. Every field is boxed and stays null until set.
 */
package com.renrafen.exercises.crazycache.entity;

import java.io.Serializable;

/**
 * 广告缓存池配置参数
 */
public class SSPMediationAdRequestPoolSettingEntity implements Serializable {

    private static final long serialVersionUID = -5546519525620158472L;

    /** 缓存池 */
    private Integer cacheSize;

    /** 并发数 */
    private Integer concurrentNum;

    /** 最大请求尝试次数 */
    private Integer requestCountMax;

    /** 最小请求尝试次数*/
    private Integer requestCountMin;

    /**
     * Unlike the pool entity's cacheSize, this field has no 0 default and returns null when unset.
     */
    public Integer getCacheSize() {
        return cacheSize;
    }

    public Integer getConcurrentNum() {
        return concurrentNum;
    }

    /**
     * Nothing here ties max to min, so a max below the min is stored as given and callers must
     * check the pair.
     */
    public Integer getRequestCountMax() {
        return requestCountMax;
    }

    public Integer getRequestCountMin() {
        return requestCountMin;
    }

    public void setCacheSize(Integer cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setConcurrentNum(Integer concurrentNum) {
        this.concurrentNum = concurrentNum;
    }

    public void setRequestCountMax(Integer requestCountMax) {
        this.requestCountMax = requestCountMax;
    }

    public void setRequestCountMin(Integer requestCountMin) {
        this.requestCountMin = requestCountMin;
    }
}

/*
 * Settings for one ad cache pool: cache size, concurrency, the ad units it draws from, and a list
 * of pool-setting entries. Both numbers default to 0 and both lists to empty ArrayLists, so a
 * fresh instance holds no nulls.
 */
package com.renrafen.exercises.crazycache.entity;

import com.renrafen.exercises.entity.AdUnitEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告池相关数据
 */
public class SSPMediationAdRequestPoolEntity implements Serializable {

    private static final long serialVersionUID = -6136229692888150964L;

    /** 缓存池 */
    private Integer cacheSize;

    /** 并发数 */
    private Integer concurrentNum;

    /** 广告源列表 */
    private ArrayList<AdUnitEntity> adRequestSettings = new ArrayList<>();

    /** 缓存池配置参数 */
    private ArrayList<SSPMediationAdRequestPoolSettingEntity> adRequestPoolSettings = new ArrayList<>();

    {
        // The initializer runs after the list field initializers, in textual order, and gives each
        // new object 0 instead of null for both counts.
        cacheSize = 0;
        concurrentNum = 0;
    }

    /**
     * Returns the live list, so entries added through it belong to this pool.
     */
    public ArrayList<SSPMediationAdRequestPoolSettingEntity> getAdRequestPoolSettings() {
        return adRequestPoolSettings;
    }

    /**
     * Returns the list itself, so callers change this pool's unit list directly.
     */
    public ArrayList<AdUnitEntity> getAdRequestSettings() {
        return adRequestSettings;
    }

    public Integer getCacheSize() {
        return cacheSize;
    }

    public Integer getConcurrentNum() {
        return concurrentNum;
    }

    public void setAdRequestPoolSettings(ArrayList<SSPMediationAdRequestPoolSettingEntity> adRequestPoolSettings) {
        this.adRequestPoolSettings = adRequestPoolSettings;
    }

    public void setAdRequestSettings(ArrayList<AdUnitEntity> adRequestSettings) {
        this.adRequestSettings = adRequestSettings;
    }

    public void setCacheSize(Integer cacheSize) {
        this.cacheSize = cacheSize;
    }

    public void setConcurrentNum(Integer concurrentNum) {
        this.concurrentNum = concurrentNum;
    }
}

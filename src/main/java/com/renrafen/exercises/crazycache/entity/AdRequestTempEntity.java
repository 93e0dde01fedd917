/*
 * Intermediate holder for one placement's request setup: the config object from the server, its
 * id, the high and low lists of ad units, a native type and an ad size, plus a flag for which list
 * is drawn from first. Callers fill it through setters. The two public constants are the only flag
 * values its comments define, and high priority is the default.
 */
package com.renrafen.exercises.crazycache.entity;

import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.entity.PlacementEntity;
import com.renrafen.exercises.export.entity.AdSize;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 取广告配置中间entity
 */
public class AdRequestTempEntity implements Serializable {
    /**高优先级 优先从队列高缓存池取缓存*/
    public static final int REQUEST_POOL_FLAG_HIGH_PRIORITY = 0;
    /**低优先级 - 只有高缓存池满，才取低缓存池缓存*/
    public static final int REQUEST_POOL_FLAG_LOW_PRIORITY = 1;

    //从服务器里取到的广告配置信息
    private PlacementEntity placement;
    /**
     * Kept apart from placement, and nothing here keeps the two in step, so callers must set both.
     */
    private String placementId;
    //高缓存队列
    private List<AdUnitEntity> highPoolAdNetworks;
    //低缓存队列
    private List<AdUnitEntity> lowPoolAdNetworks;
    //native广告类型:460 483 730
    private int nativeType;
    //构造时取的广告位
    private AdSize adSize;
    //请求队列标签：默认高优先级
    private int requestPoolFlag ;
    /**
     * Returns the size recorded at build time, or null if setAdSize was never called.
     */
    public AdSize getAdSize() {
        return adSize;

    }
    {
        // The instance initializer sets REQUEST_POOL_FLAG_HIGH_PRIORITY (0) on each new object; a
        // caller switches to 1 only through setRequestPoolFlag(REQUEST_POOL_FLAG_LOW_PRIORITY).
        requestPoolFlag = REQUEST_POOL_FLAG_HIGH_PRIORITY;
    }



    /**
     * Returns the list reference itself, so edits made through it change this entity's queue; both
     * list getters return null until their setters run.
     */
    public List<AdUnitEntity> getHighPoolAdNetworks() {
        return highPoolAdNetworks;
    }

    public List<AdUnitEntity> getLowPoolAdNetworks() {
        return lowPoolAdNetworks;
    }

    public int getNativeType() {
        return nativeType;
    }

    public PlacementEntity getPlacement() {
        return placement;
    }

    public String getPlacementId() {
        return placementId;
    }

    public int getRequestPoolFlag() {
        return requestPoolFlag;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setHighPoolAdNetworks(List<AdUnitEntity> highPoolAdNetworks) {
        this.highPoolAdNetworks = highPoolAdNetworks;
    }

    public void setLowPoolAdNetworks(List<AdUnitEntity> lowPoolAdNetworks) {
        this.lowPoolAdNetworks = lowPoolAdNetworks;
    }

    public void setNativeType(int nativeType) {
        this.nativeType = nativeType;
    }

    public void setPlacement(PlacementEntity placement) {
        this.placement = placement;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setRequestPoolFlag(int requestPoolFlag) {
        this.requestPoolFlag = requestPoolFlag;
    }
}

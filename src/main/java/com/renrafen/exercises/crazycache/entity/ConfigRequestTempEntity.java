/*
 * Bundles the inputs of one ad request, namely size, ad type, native type, placement id and a
 * start listener, into one serializable object that is filled by setters and read back by getters.
 */
package com.renrafen.exercises.crazycache.entity;

import com.renrafen.exercises.export.entity.AdSize;
import com.renrafen.exercises.export.listener.OnAdCacheStartListener;

import java.io.Serializable;

/**
 * 接入请求广告中间entity
 */
public class ConfigRequestTempEntity implements Serializable {

    /**
     * None of these fields has an initializer, so every getter returns null until its setter runs;
     * check the boxed Integer values before unboxing them.
     */
    private AdSize adSize;
    private Integer adType;
    private Integer nativeType;
    private String placementId;
    /**
     * The listener object stored here must itself be serializable (or null) for serialization of
     * the whole entity to succeed.
     */
    private OnAdCacheStartListener startListener;

    public AdSize getAdSize() {
        return adSize;
    }

    public Integer getAdType() {
        return adType;
    }

    public Integer getNativeType() {
        return nativeType;
    }

    public String getPlacementId() {
        return placementId;
    }

    public OnAdCacheStartListener getStartListener() {
        return startListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public void setNativeType(Integer nativeType) {
        this.nativeType = nativeType;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setStartListener(OnAdCacheStartListener startListener) {
        this.startListener = startListener;
    }
}

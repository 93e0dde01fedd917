/*
 * Wraps one request in a single envelope. It carries the app, device, user and network
 * descriptions, the list of installed-app records and a typed payload in requestData. The type
 * parameter limits the payload to KSBaseEntity subclasses, so every request kind reuses the same
 * envelope and getRequestData returns the payload without a cast.
 */
package com.renrafen.exercises.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 请求body
 */
public class KSBodyEntity<T extends KSBaseEntity> extends KSBaseEntity implements Serializable {
    /** 序列化id */
    private static final long serialVersionUID = 4163752995373626681L;

    /** app信息 */
    private KSAppEntity app;

    /** 设备信息 */
    private KSDeviceEntity deviceEntity;

    /** 用户信息 */
    private KSUserEntity user;

    /** 网络信息 */
    private KSNetworkEntity networkEntity;
    
    /**
     * Each element describes one app on the device. The list is stored by reference and is null
     * until set.
     */
    private List<KSUserAppInfoEntity> appInfoEntityList;

    /** 具体的数据请求体 */
    private T requestData;

    public KSAppEntity getApp() {
        return app;
    }

    public List<KSUserAppInfoEntity> getAppInfoEntityList() {
        return appInfoEntityList;
    }

    public KSDeviceEntity getDeviceEntity() {
        return deviceEntity;
    }

    public KSNetworkEntity getNetworkEntity() {
        return networkEntity;
    }

    public T getRequestData() {
        return requestData;
    }

    public KSUserEntity getUser() {
        return user;
    }

    public void setApp(KSAppEntity app) {
        this.app = app;
    }

    public void setAppInfoEntityList(List<KSUserAppInfoEntity> appInfoEntityList) {
        this.appInfoEntityList = appInfoEntityList;
    }

    public void setDeviceEntity(KSDeviceEntity deviceEntity) {
        this.deviceEntity = deviceEntity;
    }

    public void setNetworkEntity(KSNetworkEntity networkEntity) {
        this.networkEntity = networkEntity;
    }

    public void setRequestData(T requestData) {
        this.requestData = requestData;
    }

    public void setUser(KSUserEntity user) {
        this.user = user;
    }
}

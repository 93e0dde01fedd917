/*
 * Shared request header that every SDK request subclass carries: an SDK version string plus the
 * device, user and app blocks. DeviceUtils.getDeviceEntity, SessionUtils.getUserInfo and
 * AppInfoHolder.getAppInfo build objects of exactly these block types, and callers store them here
 * through the setters.
 */
package com.renrafen.exercises.entity;

/**
 * SDK请求的公共部分：版本、设备、用户、应用信息
 */
public class SDKBaseEntity extends KSBaseEntity {

    private static final long serialVersionUID = 6511803146361935093L;

    private String ver;
    private SDKDeviceEntity device;
    private SDKUserFeatureEntity userInfo;
    private KSUserAppInfoEntity appInfo;

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public SDKDeviceEntity getDevice() {
        return device;
    }

    public void setDevice(SDKDeviceEntity device) {
        this.device = device;
    }

    public SDKUserFeatureEntity getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(SDKUserFeatureEntity userInfo) {
        this.userInfo = userInfo;
    }

    public KSUserAppInfoEntity getAppInfo() {
        return appInfo;
    }

    public void setAppInfo(KSUserAppInfoEntity appInfo) {
        this.appInfo = appInfo;
    }
}

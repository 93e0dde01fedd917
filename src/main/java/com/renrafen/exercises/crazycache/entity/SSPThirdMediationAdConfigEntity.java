/*
 * Third-party mediation config: a list of ad units to request and a nested settings object holding
 * three ids. The list starts as an empty ArrayList, and the settings object starts as null.
 */
package com.renrafen.exercises.crazycache.entity;

import com.renrafen.exercises.entity.AdUnitEntity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 第三方聚合广告配置
 */
public class SSPThirdMediationAdConfigEntity implements Serializable {

    private static final long serialVersionUID = 1681834720260922527L;

    /** 广告请求相关数据 */
    private ArrayList<AdUnitEntity> adRequestSettings = new ArrayList<>();

    /** mopub设置 */
    private SSPMediationMopubSettingEntity mopubSetting;

    /**
     * Returns the live list, so additions made through it change this config.
     */
    public ArrayList<AdUnitEntity> getAdRequestSettings() {
        return adRequestSettings;
    }

    public SSPMediationMopubSettingEntity getMopubSetting() {
        return mopubSetting;
    }

    /**
     * Stores the given reference as is; passing null makes getAdRequestSettings return null.
     */
    public void setAdRequestSettings(ArrayList<AdUnitEntity> adRequestSettings) {
        this.adRequestSettings = adRequestSettings;
    }

    public void setMopubSetting(SSPMediationMopubSettingEntity mopubSetting) {
        this.mopubSetting = mopubSetting;
    }
}

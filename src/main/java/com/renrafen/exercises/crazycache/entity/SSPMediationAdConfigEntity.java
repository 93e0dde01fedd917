/*
 * Describes one placement's mediation config: its id, name and type; a flag whose comment says
 * whether a given SDK does the requesting; a refresh interval; reward amount and unit; a config
 * session id; two keys; and the list of ad-network units. The two nested config objects hold the
 * settings for the two mediation modes the flag chooses between. Everything is set and read
 * through accessors, and only the unit list has a default.
 */
package com.renrafen.exercises.crazycache.entity;

import com.renrafen.exercises.entity.AdUnitEntity;
import com.renrafen.exercises.entity.KSBaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 聚合广告配置
 */
public class SSPMediationAdConfigEntity extends KSBaseEntity {

    /**
     * A fixed serialVersionUID keeps serialized forms readable after compatible field changes;
     * changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 5575350122197230925L;

    /** 广告位id */
    private String placementId;

    /** 广告位名字 */
    private String placementName;

    /** 广告位类型 */
    private Integer adType;

    /** 是否用nox sdk请求 */
    private Integer isNoxmobi;

    /** 广告刷新间隔 */
    private String frequency;

    /** 第三方聚合广告配置 */
    private SSPThirdMediationAdConfigEntity thirdMediationConfig;

    /** noxmobile聚合广告配置*/
    private SSPNoxmobiMediationAdConfigEntity noxmobiMediationConfig;

    /** APPLOVIN appkey*/
    private String appkey;

    /** APPLOVIN token*/
    private String token;

    /** 结算价 */
    private Integer rewardAmount;

    /** 结算货币单位 */
    private String rewardItem;

    /** 广告配置返回id */
    private String configSessionId;

    /** 广告源 */
    private List<AdUnitEntity> adNetWorkUnits = new ArrayList<>();

    /**
     * Returns the live list, which starts as an empty ArrayList and so is null only after
     * setAdNetWorkUnits(null).
     */
    public List<AdUnitEntity> getAdNetWorkUnits() {
        return adNetWorkUnits;
    }

    /**
     * The boxed Integer has no default and is null when unset, so compare it with equals or check
     * for null before unboxing.
     */
    public Integer getAdType() {
        return adType;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getConfigSessionId() {
        return configSessionId;
    }

    /**
     * The interval is stored as a String, so callers must parse it and handle non-numeric or empty
     * text.
     */
    public String getFrequency() {
        return frequency;
    }

    /**
     * Returns null when the flag was never set; check for it before comparing it as an int.
     */
    public Integer getIsNoxmobi() {
        return isNoxmobi;
    }

    public SSPNoxmobiMediationAdConfigEntity getNoxmobiMediationConfig() {
        return noxmobiMediationConfig;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getPlacementName() {
        return placementName;
    }

    /**
     * No default applies, so this is null unless setRewardAmount ran.
     */
    public Integer getRewardAmount() {
        return rewardAmount;
    }

    public String getRewardItem() {
        return rewardItem;
    }

    public SSPThirdMediationAdConfigEntity getThirdMediationConfig() {
        return thirdMediationConfig;
    }

    public String getToken() {
        return token;
    }

    /**
     * Stores the caller's list reference instead of copying it, so later changes to that list show
     * through getAdNetWorkUnits.
     */
    public void setAdNetWorkUnits(List<AdUnitEntity> adNetWorkUnits) {
        this.adNetWorkUnits = adNetWorkUnits;
    }

    public void setAdType(Integer adType) {
        this.adType = adType;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public void setConfigSessionId(String configSessionId) {
        this.configSessionId = configSessionId;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public void setIsNoxmobi(Integer isNoxmobi) {
        this.isNoxmobi = isNoxmobi;
    }

    public void setNoxmobiMediationConfig(SSPNoxmobiMediationAdConfigEntity noxmobiMediationConfig) {
        this.noxmobiMediationConfig = noxmobiMediationConfig;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setRewardAmount(Integer rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setRewardItem(String rewardItem) {
        this.rewardItem = rewardItem;
    }

    public void setThirdMediationConfig(SSPThirdMediationAdConfigEntity thirdMediationConfig) {
        this.thirdMediationConfig = thirdMediationConfig;
    }

    public void setToken(String token) {
        this.token = token;
    }
}

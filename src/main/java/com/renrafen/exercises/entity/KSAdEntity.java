/*
 * Carries one ad as the client sees it. It holds the placement, impression, bid and click ids and
 * the advertised app's package, name, icon, description, score, rank and size. It also holds
 * status, validity time, tracking and impression links, price, tag, creatives and an estimated
 * eCPM. Each accessor pair stores and returns its value unchanged, with no checks or conversion,
 * so every field is null until set.
 */
package com.renrafen.exercises.entity;

import java.util.List;

public class KSAdEntity extends KSBaseEntity {
    /**
     * Ad的唯一Id
     */
    private String id;

    /**
     * 广告所在的PlacementId
     */
    private String placementId;

    /**
     * 展示id
     */
    private String impId;

    /**
     * 竞价序列号id
     */
    private String bidId;

    /**
     * 应用包名
     */
    private String packageName;

    /**
     * 应用名称
     */
    private String appName;
    /**
     * 应用图标链接
     */
    private String iconLink;
    /**
     * 应用描述
     */
    private String appDesc;

    /**
     * 应用评分
     */
    private String appScore;
    
    /**
     * 应用的rank值
     */
    private String rank;

    /**
     * 应用尺寸，大小
     */
    private Integer appSize;

    /**
     * 状态
     */
    private Integer status;

    /**
     * 广告有效时间
     */
    private Long effectiveTime;

    /**
     * 广告行为追踪链接
     */
    private String trackerLink;

    /**
     * 价格
     */
    private String price;

    /**
     * 标签
     */
    private String tag;

    /**
     * 创意content
     */
    private List<String> creatives;

    /**
     * 创意图片地址
     */
    private String creativeLink;

    /**
     * 点击id
     */
    private String clkId;

    /**
     * 预估eCPM
     */
    private String eCPM;

    /**
     * impression reporting
     */
    private String impressionLink;

    /**
     * @Title: getAppDesc
     * @Description: 获取应用描述
     * @return String 返回类型
     */
    public String getAppDesc() {
        return appDesc;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Score and rank are both strings, so sorting by them compares text unless they are parsed
     * first. For example, "9" sorts after "10" as text.
     */
    public String getAppScore() {
        return appScore;
    }

    /**
     * The Integer is null until set, so unboxing it into an int without a check throws
     * NullPointerException.
     */
    public Integer getAppSize() {
        return appSize;
    }

    public String getBidId() {
        return bidId;
    }

    public String getClkId() {
        return clkId;
    }

    public String getCreativeLink() {
        return creativeLink;
    }

    /**
     * This returns the list object the entity holds, not a copy, so changes made through it are
     * seen by every later reader.
     */
    public List<String> getCreatives() {
        return creatives;
    }

    /**
     * The field is a Long rather than a long, so an unset validity time reads as null, not zero.
     */
    public Long getEffectiveTime() {
        return effectiveTime;
    }

    public String getIconLink() {
        return iconLink;
    }

    public String getId() {
        return id;
    }

    public String getImpId() {
        return impId;
    }

    public String getImpressionLink() {
        return impressionLink;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * The price is kept as text. Callers that compare or add prices must parse it and must handle
     * null first.
     */
    public String getPrice() {
        return price;
    }

    public String getRank() {
        return rank;
    }

    /**
     * The status is an Integer, and this class defines no allowed values for it.
     */
    public Integer getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public String getTrackerLink() {
        return trackerLink;
    }

    /**
     * Like price, the estimated eCPM is a String. Its accessor pair is spelled geteCPM and
     * seteCPM.
     */
    public String geteCPM() {
        return eCPM;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppScore(String appScore) {
        this.appScore = appScore;
    }

    public void setAppSize(Integer appSize) {
        this.appSize = appSize;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public void setClkId(String clkId) {
        this.clkId = clkId;
    }

    public void setCreativeLink(String creativeLink) {
        this.creativeLink = creativeLink;
    }

    /**
     * This stores the caller's list reference directly, so later edits the caller makes to that
     * list show up in this entity.
     */
    public void setCreatives(List<String> creatives) {
        this.creatives = creatives;
    }

    public void setEffectiveTime(Long effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public void setIconLink(String iconLink) {
        this.iconLink = iconLink;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImpId(String impId) {
        this.impId = impId;
    }

    public void setImpressionLink(String impressionLink) {
        this.impressionLink = impressionLink;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTrackerLink(String trackerLink) {
        this.trackerLink = trackerLink;
    }

    public void seteCPM(String eCPM) {
        this.eCPM = eCPM;
    }
}

/*
 * Holds one filter or scene entry whose JSON keys are mapped onto fields by Gson annotations, such
 * as intensity, resource URL, image URL, paid flag and version. It also carries local state that
 * has no JSON key, such as path, asset path, tab placement and status. Identity is decided by uuid
 * alone, and the natural ordering sorts by timeStamp with the newest first.
 */
package com.belbenia.old.white.happy.common.bean;

import android.text.TextUtils;

import androidx.annotation.ColorRes;

import com.google.gson.annotations.SerializedName;

public class FilterSceneItem implements Comparable<FilterSceneItem>{

    @SerializedName("intensity")
    private int defaultIntensity;
    @SerializedName("desc")
    public String desc;
    @SerializedName("resUrl")
    private String downloadUrl;
    @SerializedName("imageUrl")
    private String imagePath;
    @SerializedName("name")
    public String name;
    private String path;
    @SerializedName("isPaid")
    public boolean needPay;
    private int resourceType;
    @SerializedName("tabName")
    public String tabTitle;
    @SerializedName("uid")
    public String uuid;
    /**
     * Starts at 1 when the object is built and no version value is set afterwards.
     */
    @SerializedName("version")
    private int version = 1;
    private int tabIndex;
    private int type;
    /**
     * Holds a color resource id, not a color value, so it has to be resolved through resources
     * before drawing.
     */
    @ColorRes
    public int tabColor;
    @SerializedName("showNotify")
    public boolean isRecommend;
    public boolean isSeparate;
    public boolean isFromNet;
    public long timeStamp;
    public String firebaseNickName;
    /**
     * Starts at 0; this class never changes it, so its meaning comes from the code that sets it.
     */
    public int status = 0;

    @Override
    public boolean equals(Object obj) {
        // Only uuid is compared; TextUtils.equals also treats two null uuids as equal, so two
        // items without a uuid count as the same item.
        if (obj instanceof FilterSceneItem) {
            return TextUtils.equals(getUuid(), ((FilterSceneItem) obj).getUuid());
        }
        return false;
    }

    public int getDefaultIntensity() {
        return defaultIntensity;
    }

    public String getDesc() {
        return desc;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public int getResourceType() {
        return resourceType;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    public String getTabTitle() {
        return tabTitle;
    }

    public int getType() {
        return type;
    }

    public String getUuid() {
        return uuid;
    }

    public int getVersion() {
        return version;
    }

    public boolean isNeedPay() {
        return needPay;
    }

    public void setDefaultIntensity(int defaultIntensity) {
        this.defaultIntensity = defaultIntensity;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getSrcAssetPath() {
        return srcAssetPath;
    }

    public void setSrcAssetPath(String srcAssetPath) {
        this.srcAssetPath = srcAssetPath;
    }

    /**
     * Declared here among the accessors but behaves like the other local fields, with no JSON key
     * mapped to it.
     */
    private String srcAssetPath;

    public void setTabIndex(int tabIndex) {
        this.tabIndex = tabIndex;
    }

    public void setTabTitle(String tabTitle) {
        this.tabTitle = tabTitle;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Orders by descending timeStamp: an item with 200 against one with 100 returns -1, so the 200
     * item sorts first; equal stamps return 0 and keep their relative order in a stable sort.
     */
    @Override
    public int compareTo(FilterSceneItem filterSceneItem) {
        if (timeStamp > filterSceneItem.timeStamp) {
            return -1;
        } else if (timeStamp == filterSceneItem.timeStamp) {
            return 0;
        }
        return 1;
    }
}

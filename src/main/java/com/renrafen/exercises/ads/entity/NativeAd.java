/*
 * Holds a native ad: title, description, rating, icon, image and video URLs, video size, tracker
 * lists, a template type and an untyped extra object. The template type uses the NATIVE_TYPE codes
 * and starts at 0, NATIVE_TYPE_NONE. clone is shallow, so copies share the lists and extraObject.
 * The getters and setters store and return references directly.
 */
package com.renrafen.exercises.ads.entity;

import java.util.ArrayList;

public class NativeAd extends NoxAd implements Cloneable{

    /**
     * Source names. They match BannerAd's constants and add further networks; comparisons against
     * them are case-sensitive.
     */
    public static final String SOURCE_NOXMOBI = "Noxmobi";
    public static final String SOURCE_ADMOB = "AdMob";
    public static final String SOURCE_FACEBOOK_BANNER = "Facebook_banner";
    public static final String SOURCE_MOPUB = "MoPub";
    public static final String SOURCE_GOOGLEDFP = "GoogleDFP";
    public static final String SOURCE_EXTRA = "Extra";
    public static final String SOURCE_FLURRY = "Flurry";
    public static final String SOURCE_INMOBI = "InMobi";
    public static final String SOURCE_APPLOVIN = "AppLovin";
    public static final String SOURCE_FYBER = "Fyber";
    public static final String SOURCE_FACEBOOK = "Facebook";

    public static final String SOURCE_LEADBOLT = "Leadbolt";

    /**
     * Template codes for layouts run from 0 to 10, and -1 marks a custom layout.
     */
    public static final int NATIVE_TYPE_NONE = 0;

    public static final int NATIVE_TYPE_ICON = 1;

    public static final int NATIVE_TYPE_FEED = 2;

    public static final int NATIVE_TYPE_SIMPLE_FEED = 3;

    public static final int NATIVE_TYPE_BOTTOM_INSTALL = 4;

    /**
     * The only negative code, outside the 0 to 10 range of the others.
     */
    public static final int NATIVE_TYPE_CUSTOM = -1;

    public static final int NATIVE_TYPE_BOTTOM_INSTALL_2 = 5;

    public static final int NATIVE_TYPE_NATIVE_CARD = 6;

    public static final int NATIVE_TYPE_MAGIC_FLOAT = 7;

    public static final int NATIVE_TYPE_AUTO_FILL_BOTTOM = 8;

    public static final int NATIVE_TYPE_FEED_CARD = 9;

    public static final int NATIVE_TYPE_FLOAT_CARD = 10;

    /**
     * Object.clone is allowed because this class implements Cloneable. The result shares its
     * tracker lists, image list and extraObject with the original, so changing one changes the
     * other.
     */
    public Object clone() {
        NativeAd nativeAd = null;
        try {
            nativeAd = (NativeAd) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return nativeAd;
    }

    public boolean isShowed() {
        return isShowed;
    }

    public void setShowed(boolean showed) {
        isShowed = showed;
    }
    private long createTime;

    /**
     * Untyped slot; callers must cast it back to whatever type they stored.
     */
    private Object extraObject;

    private ArrayList<String> imptrackers;
    private ArrayList<String> clicktrackers;
    private String title;
    private String desc;
    private String fallback;
    private String iconUrl;
    private String videoUrl;
    /**
     * Separate from videoUrl. Both are plain strings, and nothing here keeps them in step.
     */
    private String localVideoUrl;
    private String bundle;
    private String rating;
    private String linkUrl;
    private boolean isShowed = false;
    private ArrayList<String> imageUrls;

    /**
     * Both start at 0 until set.
     */
    private int videoWidth;
    private int videoHeight;

    /**
     * Starts at NATIVE_TYPE_NONE. setTemplateType accepts any int without checking it against the
     * constants.
     */
    private int templateType = 0;

    public String getBundle() {
        return bundle;
    }

    public void setBundle(String bundle) {
        this.bundle = bundle;
    }

    public ArrayList<String> getClicktrackers() {
        return clicktrackers;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it show through this
     * ad.
     */
    public void setClicktrackers(ArrayList<String> clicktrackers) {
        this.clicktrackers = clicktrackers;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Object getExtraObject() {
        return extraObject;
    }

    public void setExtraObject(Object extraObject) {
        this.extraObject = extraObject;
    }

    public String getFallback() {
        return fallback;
    }

    public void setFallback(String fallback) {
        this.fallback = fallback;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public ArrayList<String> getImageUrls() {
        return imageUrls;
    }

    /**
     * Stores the list reference, not a copy.
     */
    public void setImageUrls(ArrayList<String> imageUrls) {
        this.imageUrls = imageUrls;
    }

    public ArrayList<String> getImptrackers() {
        return imptrackers;
    }

    public void setImptrackers(ArrayList<String> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getLocalVideoUrl() {
        return localVideoUrl;
    }

    public void setLocalVideoUrl(String localVideoUrl) {
        this.localVideoUrl = localVideoUrl;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }


}

/*
 * Holds one banner ad. On top of NoxAd's identifiers it adds the creative image URL, click and
 * impression tracker lists, size, creation time and display flags. clone makes a shallow copy, so
 * the copy shares the tracker lists and the AdSize object with the original.
 */
package com.renrafen.exercises.ads.entity;

import com.renrafen.exercises.export.entity.AdSize;

import java.util.ArrayList;

public class BannerAd extends NoxAd implements Cloneable {

    /**
     * Source names. NativeAd declares the same names with the same case-sensitive values, so the
     * two sets compare equal.
     */
    public static final String SOURCE_NOXMOBI = "Noxmobi";
    public static final String SOURCE_ADMOB = "AdMob";
    public static final String SOURCE_FACEBOOK_BANNER = "Facebook_banner";
    public static final String SOURCE_MOPUB = "MoPub";
    public static final String SOURCE_GOOGLEDFP = "GoogleDFP";
    public static final String SOURCE_EXTRA = "Extra";
    public static final String SOURCE_FACEBOOK = "Facebook";


    private String bidid;
    private ArrayList<String> imptrackers;
    private String clickThrough;
    /**
     * Stays 0 unless setCreateTime is called; nothing here sets it automatically.
     */
    private long createTime;
    private AdSize adSize;
    private String imgUrl;
    private ArrayList<String> clickTrackings;
    /**
     * Starts as not shown, with both kinds of refresh allowed until set otherwise.
     */
    private boolean isShowed = false;
    private boolean isAutoRefreshSupport = true;
    private boolean isThirdAutoRefreshSupport = true;

    /**
     * Object.clone copies the fields one by one, so changing a list through the copy also changes
     * the original. The class implements Cloneable, so the catch branch does not run and the
     * result is not null.
     */
    public Object clone() {
        BannerAd bannerAd = null;
        try {
            bannerAd = (BannerAd) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return bannerAd;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public String getBidid() {
        return bidid;
    }

    public String getClickThrough() {
        return clickThrough;
    }

    public ArrayList<String> getClickTrackings() {
        return clickTrackings;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public ArrayList<String> getImptrackers() {
        return imptrackers;
    }

    public boolean isAutoRefreshSupport() {
        return isAutoRefreshSupport;
    }

    public boolean isShowed() {
        return isShowed;
    }

    public boolean isThirdAutoRefreshSupport() {
        return isThirdAutoRefreshSupport;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAutoRefreshSupport(boolean autoRefreshSupport) {
        isAutoRefreshSupport = autoRefreshSupport;
    }

    public void setBidid(String bidid) {
        this.bidid = bidid;
    }

    public void setClickThrough(String clickThrough) {
        this.clickThrough = clickThrough;
    }

    public void setClickTrackings(ArrayList<String> clickTrackings) {
        this.clickTrackings = clickTrackings;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setImptrackers(ArrayList<String> imptrackers) {
        this.imptrackers = imptrackers;
    }

    public void setShowed(boolean showed) {
        isShowed = showed;
    }

    public void setThirdAutoRefreshSupport(boolean thirdAutoRefreshSupport) {
        isThirdAutoRefreshSupport = thirdAutoRefreshSupport;
    }
}

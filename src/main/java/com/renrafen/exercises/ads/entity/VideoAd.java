/*
 * Video ad that adds a VideoAdEntity and a bid id to NoxAd's fields. Unlike RewardedVideoAd, it is
 * not Cloneable.
 */
package com.renrafen.exercises.ads.entity;

public class VideoAd extends NoxAd{

    /**
     * The same source strings as the matching BannerAd and NativeAd constants.
     */
    public static final String SOURCE_NOXMOBI = "Noxmobi";
    public static final String SOURCE_FACEBOOK = "Facebook";
    public static final String SOURCE_ADMOB = "AdMob";


    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    private String bidId;

    public VideoAdEntity getEntity() {
        return entity;
    }

    public void setEntity(VideoAdEntity entity) {
        this.entity = entity;
    }

    private VideoAdEntity entity;
}

/*
 * Rewarded video ad that pairs a VideoAdEntity with a bid id. clone is shallow, so a copy shares
 * the same VideoAdEntity.
 */
package com.renrafen.exercises.ads.entity;

public class RewardedVideoAd extends NoxAd implements Cloneable{

    private VideoAdEntity entity;

    public String getBidId() {
        return bidId;
    }

    public void setBidId(String bidId) {
        this.bidId = bidId;
    }

    public VideoAdEntity getEntity() {
        return entity;
    }

    public void setEntity(VideoAdEntity entity) {
        this.entity = entity;
    }

    private String bidId;

    /**
     * Succeeds because the class implements Cloneable.
     */
    public Object clone() {
        RewardedVideoAd clonedEntity = null;
        try {
            clonedEntity = (RewardedVideoAd) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return clonedEntity;
    }

}

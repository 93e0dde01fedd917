/*
 * Holds one serializable animated-image entry with its resource URL, paid and rewarded flags,
 * pixel size and timestamp.
 */
package com.belbenia.old.white.happy.common.bean;

import java.io.Serializable;

public class Gifyou implements Serializable {

    /**
     * Fixed so that instances serialized earlier stay readable after field changes that remain
     * compatible.
     */
    private static final long serialVersionUID = -8940196742313994740L;
    /**
     * Boxed Long, so an entry can exist with no id assigned yet.
     */
    private Long id;
    public String uid;
    public String resUrl;

    public boolean isPaid;
    public boolean isRewarded;
    public int imageWidth;
    public int imageHeight;

    public long timeStamp;

    /**
     * Sets every field except isRewarded, which keeps its default of false until setIsRewarded is
     * called.
     */
    public Gifyou(String uid, String resUrl,boolean isPaid, Long id, int imageWidth, int imageHeight, long timeStamp) {
        this.uid = uid;
        this.resUrl = resUrl;
        this.isPaid = isPaid;
        this.id = id;
        this.imageWidth = imageWidth;
        this.imageHeight = imageHeight;
        this.timeStamp = timeStamp;
    }

    /**
     * No-argument form, leaving all fields at their defaults, for frameworks that build the object
     * first and fill it afterwards.
     */
    public Gifyou() {
    }

    public Long getId() {
        return id;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * Named with the getIs prefix to match the field name isPaid rather than the usual isPaid()
     * form for booleans.
     */
    public boolean getIsPaid() {
        return isPaid;
    }

    public boolean getIsRewarded() {
        return isRewarded;
    }

    public String getResUrl() {
        return resUrl;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public String getUid() {
        return uid;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setIsPaid(boolean isPaid) {
        this.isPaid = isPaid;
    }

    public void setIsRewarded(boolean isRewarded) {
        this.isRewarded = isRewarded;
    }

    public void setResUrl(String resUrl) {
        this.resUrl = resUrl;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

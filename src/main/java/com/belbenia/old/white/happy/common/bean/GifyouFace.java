/*
 * Holds one serializable saved face with its add time, mouth position and default flag.
 */
package com.belbenia.old.white.happy.common.bean;

import java.io.Serializable;

public class GifyouFace implements Serializable {

    /**
     * Differs from the value in Gifyou; each class keeps its own fixed stream version.
     */
    private static final long serialVersionUID = -8940196742313994840L;
    public Long id;
    public long addTime;
    /**
     * Paired with mouthTop as a position; the code does not say whether it is in pixels or a
     * fraction of the image.
     */
    public float mouthLeft;
    public float mouthTop;
    public boolean isDefault;
    /**
     * Not set by the constructor and has no accessor; it is only read and written directly through
     * the public field.
     */
    public String outSidePath;

    /**
     * Sets every field except outSidePath, which stays null.
     */
    public GifyouFace(Long id, long addTime, float mouthLeft, float mouthTop, boolean isDefault) {
        this.id = id;
        this.addTime = addTime;
        this.mouthLeft = mouthLeft;
        this.mouthTop = mouthTop;
        this.isDefault = isDefault;
    }

    public GifyouFace() {
    }

    public long getAddTime() {
        return addTime;
    }

    public Long getId() {
        return id;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public float getMouthLeft() {
        return mouthLeft;
    }

    public float getMouthTop() {
        return mouthTop;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public void setMouthLeft(float mouthLeft) {
        this.mouthLeft = mouthLeft;
    }

    public void setMouthTop(float mouthTop) {
        this.mouthTop = mouthTop;
    }
}

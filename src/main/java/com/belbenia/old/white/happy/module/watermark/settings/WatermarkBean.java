package com.belbenia.old.white.happy.module.watermark.settings;

import android.graphics.RectF;

/**
 * Watermark chosen on the watermark page: which style, where it sits and the texts shown in it.
 * styleId -1 = no watermark (9 = the special default style); position -1 = placed freely at x/y,
 * otherwise one of the corner anchors.
 */
public class WatermarkBean {

    public int styleId = -1;
    public int position = -1;

    // absolute placement (free position) and the same placement as a ratio of the content size
    public float x;
    public float y;
    public float relativeX;
    public float relativeY;

    // where the watermark was drawn on the saved picture, and that area relative to the picture
    public RectF bounds;
    public RectF normalizedRect;

    public String address;
    public String mood;
    public String year;
    public String month;
    public String day;
    public String hour;
    public String minute;
    public String timeMark;

    /**
     * Copies every field. The two rects go into new RectF objects, so later changes to either bean
     * do not reach the other. A null source resets this bean.
     */
    public WatermarkBean copyFrom(WatermarkBean other) {
        if (other == null) {
            reset();
            return this;
        }
        styleId = other.styleId;
        position = other.position;
        x = other.x;
        y = other.y;
        relativeX = other.relativeX;
        relativeY = other.relativeY;
        bounds = other.bounds == null ? null : new RectF(other.bounds);
        normalizedRect = other.normalizedRect == null ? null : new RectF(other.normalizedRect);
        address = other.address;
        mood = other.mood;
        year = other.year;
        month = other.month;
        day = other.day;
        hour = other.hour;
        minute = other.minute;
        timeMark = other.timeMark;
        return this;
    }

    /**
     * Same values as the field initializers: no watermark, free position, all texts null.
     */
    public void reset() {
        styleId = -1;
        position = -1;
        x = 0f;
        y = 0f;
        relativeX = 0f;
        relativeY = 0f;
        bounds = null;
        normalizedRect = null;
        address = null;
        mood = null;
        year = null;
        month = null;
        day = null;
        hour = null;
        minute = null;
        timeMark = null;
    }
}

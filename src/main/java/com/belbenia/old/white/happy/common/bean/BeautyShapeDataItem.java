/*
 * Plain data holder for one adjustable beauty or shape setting: two drawable ids, a name and type,
 * a float value range with default and start values, a parallel integer progress range, and a node
 * path. All fields are public and set directly.
 */
package com.belbenia.old.white.happy.common.bean;

import androidx.annotation.DrawableRes;

public class BeautyShapeDataItem {
    public String beautyShapeId;
    @DrawableRes
    public int resId;
    @DrawableRes
    public int resIdWhite;
    public String name;
    public String type;
    public boolean sameWithDefault;
    public float defaultValue;  // 默认值
    public float maxValue;
    public float minValue;
    public float startValue;  // 不同于默认值
    /**
     * The progress fields form a separate integer scale beside the float values; nothing here
     * converts between the two.
     */
    public int minProgress;
    public int maxProgress;
    public int defaultProgress;
    public int startProgress;
    public String nodePath;

    @Override
    public String toString() {
        // Omits resIdWhite and nodePath, so two items differing only in those print the same.
        return "BeautyShapeDataItem{" +
                "beautyShapeId='" + beautyShapeId + '\'' +
                ", resId=" + resId +
                ", name='" + name + '\'' +
                ", type='" + type + '\'' +
                ", sameWithDefault=" + sameWithDefault +
                ", defaultValue=" + defaultValue +
                ", minValue=" + minValue +
                ", maxValue=" + maxValue +
                ", startValue=" + startValue +
                ", minProgress=" + minProgress +
                ", maxProgress=" + maxProgress +
                ", defaultProgress=" + defaultProgress +
                ", startProgress=" + startProgress +
                '}';
    }
}

/*
 * Flat, mutable holder for one style preset, with public fields and no logic. The beauty and
 * reshape settings are plain ints. Each makeup part repeats the same id, path, version and
 * intensity fields; hair has no intensity and the filter has all four. Everything stays null or 0
 * until filled.
 */
package com.belbenia.old.white.happy.common.bean.style;

/**
 * 风格预设配置：美颜强度、各美妆部位（素材id/路径/版本/强度）、头发与滤镜。
 * 字段名即服务端 JSON 名。
 */
public class StyleBeanConfig {
    public String styleName;

    // 美颜 / 美型
    public int strength;
    public int whiten;
    public int eyeEnlarging;
    public int cheekThinning;
    public int intensityChin;
    public int intensityNose;
    public int whitenTeeth;
    public int smileFolds;
    public int removePouch;

    // 腮红
    public String blushId;
    public String blushPath;
    public int blushVersion;
    public int blushIntensity;

    // 口红
    public String lipId;
    public String lipPath;
    public int lipVersion;
    public int lipIntensity;

    // 修容
    public String facialId;
    public String facialPath;
    public int facialVersion;
    public int facialIntensity;

    // 眉毛
    public String eyebrowId;
    public String eyebrowPath;
    public int eyebrowVersion;
    public int eyebrowIntensity;

    // 眼影
    public String eyeShadowId;
    public String eyeShadowPath;
    public int eyeShadowVersion;
    public int eyeShadowIntensity;

    // 美瞳
    public String pupilId;
    public String pupilPath;
    public int pupilVersion;
    public int pupilIntensity;

    // 头发
    public String hairId;
    public String hairPath;
    public int hairVersion;

    // 滤镜
    public String filterId;
    public String filterPath;
    public int filterVersion;
    public int filterIntensity;
}

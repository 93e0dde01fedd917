/*
 * One extra field of a native ad, tagged by an int type and holding a string value, for example 2
 * for description.
 */
package com.renrafen.exercises.entity;

import java.io.Serializable;

/**
 * 原生广告附加数据 type 2: 描述, 3: 评分
 */
public class SDKNativeAdDataEntity implements Serializable {

    private static final long serialVersionUID = -6068434871916233024L;

    private int type;
    private String value;

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}

/*
 * Gson maps a style list response onto these classes: a timestamp, a version string and titled
 * groups, each holding styles with a uid, a preview image URL, a config, and fields the client
 * sets itself for strength and list state. getEmptyStyleBean builds the first, uid-less entry by
 * hand.
 */
package com.belbenia.old.white.happy.common.bean.style;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 类型 网络数据类
 * 描述 （风格数据网络类, code=beauty）
 */
public class StyleResponseBean {
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("version")
    public String version;
    @SerializedName("items")
    public List<StyleItemBean> items;

    public static class StyleItemBean {
        @SerializedName("title")
        public String title;
        @SerializedName("code")
        public String code;//不同分类code码
        @SerializedName("list")
        public List<StyleBean> styleBeans;
    }

    public static class StyleBean {
        @SerializedName("uid")
        public String uid;
        @SerializedName("rectImageUrl")
        public String rectImageUrl;
        @SerializedName("config")
        public StyleBeanConfig config;
        public int progress = 50;//风格强度, 按 uid 存在本地
        public boolean itemChangeFlag;
        public boolean progressVisibleFlag;
    }

    /**
     * 列表第一项 "关闭": 没有 uid, 不带任何美妆素材, 只保留默认美颜
     */
    public static StyleBean getEmptyStyleBean() {
        // uid stays null here, so this entry is the only one built without a uid.
        StyleBean styleBean = new StyleBean();
        StyleBeanConfig config = new StyleBeanConfig();
        styleBean.config = config;
        // Every string in the config is set to "" rather than left null, so code reading a path
        // never gets null. Strength and whiten both start at 60, while the bean's own progress
        // keeps its field default of 50.
        config.styleName = "";
        config.strength = 60;
        config.whiten = 60;
        config.blushPath = "";
        config.lipPath = "";
        config.facialPath = "";
        config.eyebrowPath = "";
        config.eyeShadowPath = "";
        config.pupilPath = "";
        config.hairPath = "";
        return styleBean;
    }
}

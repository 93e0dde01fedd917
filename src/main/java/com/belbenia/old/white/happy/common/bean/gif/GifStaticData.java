/*
 * Gson model for the gif grid layout data: a timestamp and version, then items, each a titled,
 * coded group of StaticImgBean entries read from the JSON key "list".
 */
package com.belbenia.old.white.happy.common.bean.gif;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 类型 普通类
 * 描述 网格的框架数据
 */
public class GifStaticData {

    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("version")
    public String version;
    @SerializedName("items")
    public List<GifStaticItemBean> items;


    public static class GifStaticItemBean {
        @SerializedName("title")
        public String title;
        @SerializedName("code")
        public String code;
        @SerializedName("list")
        public List<StaticImgBean> staticImgBeans;

    }

    public static class StaticImgBean {
        @SerializedName("version")
        public String version;
        @SerializedName("uid")
        public String uid;
        @SerializedName("imageUrl")
        public String imageUrl;
        /**
         * The JSON key "bgColor" is read into colorRes as a raw String; nothing here parses or
         * checks it.
         */
        @SerializedName("bgColor")
        public String colorRes;
    }
}

/*
 * Gson model of the pose payload: a timestamp, a version and a list of categories, each with a
 * title, a code and its poses. PoseBean's last three fields carry no SerializedName. Gson still
 * maps them by field name if such keys appear; otherwise they keep their defaults of 0 and false.
 */
package com.belbenia.old.white.happy.common.bean.pose;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 类型 网络数据类
 * 描述 （姿势数据网络类, code=posture）
 */
public class PoseNetData {
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("version")
    public String version;
    @SerializedName("items")
    public List<PoseItemBean> items;

    public static class PoseItemBean {
        @SerializedName("title")
        public String title;
        @SerializedName("code")
        public String code;//不同分类code码
        /**
         * The JSON key "list" maps to poseBeans, so the Java name differs from the wire name.
         */
        @SerializedName("list")
        public List<PoseBean> poseBeans;
    }

    public static class PoseBean {
        @SerializedName("uid")
        public String uid;
        @SerializedName("imageUrl")
        public String imageUrl;
        @SerializedName("zipUrl")
        public String zipUrl;
        @SerializedName("zipScaleType")
        public String zipScaleType;//ImageView.ScaleType 名称
        public int status;//0 未下载, 1 已下载
        public int tabIndex;//所属tab
        public boolean localFlag;//本地内置数据
    }
}

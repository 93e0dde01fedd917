/*
 * Gson model for a filter list response: a timestamp and version, then items, each a titled
 * category with a code and its FilterSceneItem entries read from the JSON key "list".
 */
package com.belbenia.old.white.happy.common.bean.filter;

import com.google.gson.annotations.SerializedName;
import com.belbenia.old.white.happy.common.bean.FilterSceneItem;

import java.util.List;

/**
 * 类型 普通类
 * 描述 商店列表网络数据
 */
public class FilterNetData {
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("version")
    public String version;
    @SerializedName("items")
    public List<FilterNetItemBean> items;


    public static class FilterNetItemBean {

        @SerializedName("title")
        public String title;
        @SerializedName("code")
        public String code;//不同分类code码
        @SerializedName("list")
        public List<FilterSceneItem> filterBeans;
    }
}

/*
 * Gson model for the makeup data response: a timestamp and version, then items, each a titled
 * category with a code and the MakeUpDataItem entries read from the JSON key "list".
 */
package com.belbenia.old.white.happy.common.bean.makeup;

import com.google.gson.annotations.SerializedName;
import com.belbenia.old.white.happy.common.bean.MakeUpDataItem;

import java.util.List;

/**
 * 类型 网络数据类
 * 描述 （美妆数据网络类）
 */
public class MakeUpNetData {
    @SerializedName("timestamp")
    public long timestamp;
    @SerializedName("version")
    public String version;
    @SerializedName("items")
    public List<MakeUpNetItemBean> items;

    public static class MakeUpNetItemBean {
        @SerializedName("title")
        public String title;
        @SerializedName("code")
        public String code;//不同分类code码
        @SerializedName("list")
        public List<MakeUpDataItem> makeUpDataItems;

    }
}

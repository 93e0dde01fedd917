/*
 * Gson target for one home card: its position, card code, title and a list of child groups.
 */
package com.belbenia.old.white.happy.common.bean.bannerBean;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeItemBean {
    @SerializedName("position")
    public String position;//位置

    @SerializedName("code")
    public String code;// cardcode

    @SerializedName("title")
    public String title;// 卡片标题

    @SerializedName("items")
    public List<HomeItemChildBean> items;

    /**
     * Static, so Gson can build it without an outer HomeItemBean. Each entry in list stays a raw
     * JsonObject, to be parsed later by whoever reads it.
     */
    public static class HomeItemChildBean {
        public String title;
        public String code;
        public List<JsonObject> list;
    }
}

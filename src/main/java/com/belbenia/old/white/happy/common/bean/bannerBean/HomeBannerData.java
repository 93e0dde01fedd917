/*
 * Gson target for a banner payload, holding a version string, a long timestamp and a list of
 * HomeItemBean cards.
 */
package com.belbenia.old.white.happy.common.bean.bannerBean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeBannerData {

    @SerializedName("version")
    public String version;

    @SerializedName("timestamp")
    public long timestamp;

    @SerializedName("items")
    public List<HomeItemBean> items;

}

/*
 * Gson target for a card header with position, code and title; here items is read as a single
 * string rather than a list.
 */
package com.belbenia.old.white.happy.common.bean.bannerBean;

import com.google.gson.annotations.SerializedName;

public class HomeHeader {

    @SerializedName("position")
    public String position;

    @SerializedName("code")
    public String code;

    @SerializedName("title")
    public String title;

    @SerializedName("items")
    public String items;

}

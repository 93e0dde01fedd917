/*
 * Gson-mapped settings for one home card that describe what a click does: camera type, ratio,
 * category and effect id, a gallery action id, or a web URL. The class is Serializable, so the
 * whole object can be written out with Java serialization.
 */
package com.belbenia.old.white.happy.common.bean.bannerBean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HomeCardConfig implements Serializable {

    /**
     * The JSON key is "clickType", not the field name, so renaming this field is safe but renaming
     * the key is not.
     */
    @SerializedName("clickType")
    public int bannerClickType;

    @SerializedName("title")
    public String title;

    @SerializedName("cameraType")
    public int cameraType;
    @SerializedName("cameraRatio")
    public int cameraRatio;
    @SerializedName("cameraCategory")
    public int cameraCategory;
    @SerializedName("cameraEffectId")
    public String cameraEffectId;

    @SerializedName("galleryActionId")
    public int galleryActionId;

    @SerializedName("webUrl")
    public String webUrl;

    public String clickAction;

    public int localType;


    /**
     * Lists the click, camera, gallery, web URL and click action fields. Title and localType are
     * not included.
     */
    @Override
    public String toString() {
        return "HomeCardConfig{" +
                "bannerClickType=" + bannerClickType +
                ", cameraType=" + cameraType +
                ", cameraRatio=" + cameraRatio +
                ", cameraCategory=" + cameraCategory +
                ", cameraEffectId='" + cameraEffectId + '\'' +
                ", galleryActionId=" + galleryActionId +
                ", webUrl='" + webUrl + '\'' +
                ", clickAction='" + clickAction + '\'' +
                '}';
    }
}

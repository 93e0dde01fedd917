/*
 * Holds one home-screen banner card, its image URL, title and nested config, together with integer
 * codes for camera and click options.
 */
package com.belbenia.old.white.happy.common.bean;

import com.google.gson.annotations.SerializedName;
import com.belbenia.old.white.happy.common.bean.bannerBean.HomeCardConfig;

public class HomeCardItem {

    /**
     * Category codes skip 3 and 4, so style is 5, not 3.
     */
    public static final int CATEGORY_OF_CAMERA_PHOTO = 0;
    public static final int CATEGORY_OF_CAMERA_VIDEO = 1;
    public static final int CATEGORY_OF_CAMERA_EMOJI = 2;
    public static final int CATEGORY_OF_CAMERA_STYLE = 5;

    /**
     * Ratio codes start at 1, so 0 is not any of these ratios.
     */
    public static final int RATIO_OF_CAMERA_9v16 = 1;
    public static final int RATIO_OF_CAMERA_3v4 = 2;
    public static final int RATIO_OF_CAMERA_1v1 = 3;

    public static final int TYPE_OF_CAMERA_POST = 0;
    public static final int TYPE_OF_CAMERA_PRE = 1;

    public static final int ACTION_OF_GALLERY_NORMAL = 0;

    /**
     * Click types run from 0 for no action up to 4 for opening the gallery.
     */
    public static final int TYPE_OF_CLICK_NONE = 0;
    public static final int TYPE_OF_CLICK_FILTER = 1;
    public static final int TYPE_OF_CLICK_TAGS = 2;
    public static final int TYPE_OF_CLICK_WEBVIEW = 3;
    public static final int TYPE_OF_CLICK_GALLERY = 4;

    @SerializedName("bannerUrl")
    public String bannerImageUrl;

    @SerializedName("bannerTitle")
    public String bannerTitle;

    @SerializedName("bannerConfig")
    public HomeCardConfig bannerConfig;

}

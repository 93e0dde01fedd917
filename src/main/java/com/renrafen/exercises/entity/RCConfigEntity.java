/*
 * Firebase Remote Config entry for one placement. Plain values are returned as given, while the
 * criteo and nox prebid strings are split on semicolons on every call to their getters.
 */
package com.renrafen.exercises.entity;

import android.text.TextUtils;

/**
 * 一个广告位的Firebase Remote Config配置
 * criteoPreBid: "criteoAppId;criteoAdUnitId;params"
 * noxPreBid: "enable;moPubAppId;moPubSourceId"（enable为1时开启）
 */
public class RCConfigEntity {

    private static final String SEPARATOR = ";";

    private String placementId;
    private String adSource;
    private String appId;
    private String adUnitId;
    private String moPubPreBid;
    private String criteoPreBid;
    private String noxPreBid;

    public RCConfigEntity(String placementId, String adSource, String appId, String adUnitId,
                          String moPubPreBid, String criteoPreBid, String noxPreBid) {
        this.placementId = placementId;
        this.adSource = adSource;
        this.appId = appId;
        this.adUnitId = adUnitId;
        this.moPubPreBid = moPubPreBid;
        this.criteoPreBid = criteoPreBid;
        this.noxPreBid = noxPreBid;
    }

    /**
     * Returns the trimmed field at index, or null when the value is empty, the index is past the
     * end, or the field is blank. For " 1 ; app ;" index 1 gives "app", and index 2 gives null
     * because split drops the trailing empty field.
     */
    private static String part(String value, int index) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        String[] values = value.split(SEPARATOR);
        if (values.length > index && !TextUtils.isEmpty(values[index].trim())) {
            return values[index].trim();
        }
        return null;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the adUnitId passed to the constructor.
     */
    public String getSourceId() {
        return adUnitId;
    }

    public String getMopubPreBid() {
        return moPubPreBid;
    }

    public String getCriteoPreBidAppId() {
        return part(criteoPreBid, 0);
    }

    public String getCriteoPreBidAdUnitId() {
        return part(criteoPreBid, 1);
    }

    public String getCriteoPreBidParmas() {
        return part(criteoPreBid, 2);
    }

    public boolean isNoxPreBidEnable() {
        // Only a first field of exactly "1" after trimming turns nox prebid on; an empty, missing
        // or any other value leaves it off.
        return "1".equals(part(noxPreBid, 0));
    }

    public String getNoxPreBidMoPubAppId() {
        return part(noxPreBid, 1);
    }

    public String getNoxPreBidMoPubSourceId() {
        return part(noxPreBid, 2);
    }
}

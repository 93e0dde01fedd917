/*
 * Carries the server's reply to a Nox direct banner request: the bid request, impression and bid
 * ids, an ad type and the banner creative in a SDKBannerAdmEntity. The class declares getters
 * only, so its fields get their values from outside this class.
 */
package com.renrafen.exercises.entity;

/**
 * Nox直投横幅广告响应
 */
public class SDKBannerAdResponseEntity extends KSBaseEntity {

    private static final long serialVersionUID = 3342209315871170492L;

    private String bidRequestId;
    private String impid;
    private String bidid;
    private Integer adType;
    private SDKBannerAdmEntity bannerAd;

    public Integer getAdType() {
        return adType;
    }

    public String getBidid() {
        return bidid;
    }

    public String getBidRequestId() {
        return bidRequestId;
    }

    public String getImpid() {
        return impid;
    }

    public SDKBannerAdmEntity getBannerAd() {
        return bannerAd;
    }
}

/*
 * Builds every server endpoint once, at class initialization, from one base address. Each constant
 * is the method prefix "POST:" followed by the base and a fixed path.
 */
package com.renrafen.exercises.setting.urls;

/**
 * SDK服务端接口地址，"POST:"/"GET:"前缀给出请求方式（见HttpClient.requestByPrefix）。
 * 服务器地址取自系统属性 "noxmobi.api.base"（如 http://127.0.0.1:8080），未设置时用默认服务器。
 */
public class ApiEndpoints {

    public static final String BASE_URL_PROPERTY = "noxmobi.api.base";

    private static final String DEFAULT_BASE_URL = "http://ssp.adserver.example";

    private static String baseUrl() {
        String base = System.getProperty(BASE_URL_PROPERTY);
        if (base == null || base.length() == 0) {
            return DEFAULT_BASE_URL;
        }
        return base.endsWith("/") ? base.substring(0, base.length() - 1) : base;
    }

    /**
     * Static fields initialize in source order, so BASE must stay above the URL fields, or they
     * would be built with "null". The property is read only once, so it must be set before
     * ApiEndpoints is first touched.
     */
    private static final String BASE = baseUrl();

    /** 广告位配置 */
    public static String configInfoUrl = "POST:" + BASE + "/ssp/ws/sdk/ad/config/info";

    /** 聚合行为日志 */
    public static String mediationActionLogUrl = "POST:" + BASE + "/ssp/ws/sdk/mediation/action/log/v1_3";

    /** Nox直投原生广告 */
    public static String nativeRequestUrl = "POST:" + BASE + "/ssp/ws/sdk/ad/native";

    /** Nox直投（激励）视频广告 */
    public static String videoRequestUrl = "POST:" + BASE + "/ssp/ws/sdk/ad/video";

    /** Nox直投插屏广告 */
    public static String interstitialRequestUrl = "POST:" + BASE + "/ssp/ws/sdk/ad/interstitial";

    /** Nox直投横幅广告 */
    public static String bannerRequestUrl = "POST:" + BASE + "/ssp/ws/sdk/ad/banner";

    /** DSP竞价配置 */
    public static String biddingCpmConfigUrl = "POST:" + BASE + "/ssp/ws/sdk/bidding/cpm/config";

    /** 激励视频服务端回调 */
    public static String rewardedCallbackUrl = "POST:" + BASE + "/ssp/ws/sdk/rewarded/callback";

    /** 展示/点击行为日志 */
    public static String ACTION_LOG_URL = "POST:" + BASE + "/ssp/ws/sdk/action/log";

    /** SA日志 */
    public static String SA_LOG_URL = "POST:" + BASE + "/ssp/ws/sdk/sa/log";

    /** 预竞价 */
    public static String PREBID_BANNER_URL = "POST:" + BASE + "/ssp/ws/sdk/prebid/banner";
    /**
     * The prebid video and interstitial endpoints differ from the banner endpoint only in their
     * last path segment.
     */
    public static String PREBID_VIDEO_URL = "POST:" + BASE + "/ssp/ws/sdk/prebid/video";
    public static String PREBID_INTERSTITIAL_URL = "POST:" + BASE + "/ssp/ws/sdk/prebid/interstitial";
}

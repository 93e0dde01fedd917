/*
 * Holds the configuration for one placement: redirect limit, days to keep uninstall records, image
 * cache strategy, ad count, closing time, closable flag, cache time and error pages. The NAME_
 * constants are string names that match these settings. The DEFAULT_ and AD_CLOSABLE_ constants
 * give fallback and flag values. Only redirectMax and adCount get defaults in their declarations;
 * every other field stays null until its setter runs.
 */
package com.renrafen.exercises.entity;

/**
 * 配置信息的实体类
 */
public class KSConfigEntity extends KSBaseEntity {

    /**
     * 重定向最大次数
     */
    public static final String NAME_REDIRECT_MAX = "redirect_max";

    /**
     * 卸载记录保留天数
     */
    public static final String NAME_DAYS_KEEP_IN_UNINSTALL = "days_keep_in_uninstall";

    /**
     * 单次返回广告数量
     */
    public static final String NAME_AD_COUNT = "ad_count";

    /**
     * 广告关闭时间
     */
    public static final String NAME_AD_CLOSING_TIME = "ad_closing_time";

    /**
     * 广告是否可关闭
     */
    public static final String NAME_AD_CLOSABLE = "ad_closable";
    
    /**
     * 广告缓存数量
     */
    public static final String NAME_AD_CACHE_COUNT = "ad_cache_count";
    
    /**
     * 404页面
     */
    public static final String NAME_PAGE_404 = "page_404";

    /**
     * 500页面
     */
    public static final String NAME_PAGE_500 = "page_500";

    /* Default values */
    public static final long DEFAULT_AD_CLOSING_TIME = 1800;
    
    /**
     * These long defaults are not assigned to adClosingTime or adCacheTime here. Both fields are
     * Integer, so a caller applying a default must narrow it to int first.
     */
    public static final long DEFAULT_AD_CACHE_TIME = 3600;

    private static final String DEFAULT_PAGE_404 = "https://www.adsdk.example/404.html";
    private static final String DEFAULT_PAGE_500 = "https://www.adsdk.example/500.html";

    /**
     * 宿主PlacementId
     */
    private String placementId;

    /**
     * 重定向最大次数
     */
    private Integer redirectMax = -1;

    /**
     * 卸载记录保留天数
     */
    private Integer daysKeepInUninstall;

    /**
     * 图片缓存策略
     */
    private Integer imageCache;

    /**
     * These are the flag values for adClosable: 0 for no and 1 for yes. adClosable is an Integer,
     * so compare with equals or unbox only after a null check.
     */
    public static final int AD_CLOSABLE_NO = 0;

    public static final int AD_CLOSABLE_YES = 1;

    /**
     * 默认单次返回的广告个数为8个
     */
    public static final int DEFAULT_AD_COUNT = 8;

    /**
     * 广告个数
     */
    private Integer adCount = DEFAULT_AD_COUNT;

    /**
     * 广告关闭时间
     */
    private Integer adClosingTime;

    /**
     * 广告是否可关闭
     */
    private Integer adClosable;
    
    /**
     * 广告缓存时间
     */
    private Integer adCacheTime;
    
    /**
     * Both page fields start null, so getPage404 and getPage500 return null until set.
     */
    private String page404;

    private String page500;

    public Integer getAdCacheTime() {
		return adCacheTime;
	}

	public Integer getAdClosable() {
        return adClosable;
    }

    public Integer getAdClosingTime() {
        return adClosingTime;
    }

    /**
     * This returns 8, from DEFAULT_AD_COUNT, until setAdCount is called. Passing null to the
     * setter stores null.
     */
    public Integer getAdCount() {
        return adCount;
    }

    public Integer getDaysKeepInUninstall() {
        return daysKeepInUninstall;
    }

    public Integer getImageCache() {
        return imageCache;
    }

    public String getPage404() {
        return page404;
    }

    public String getPage500() {
        return page500;
    }

    public String getPlacementId() {
        return placementId;
    }

    /**
     * This returns -1 until a setter call replaces it, so an untouched value differs from null.
     * Calling setRedirectMax(null) makes it null.
     */
    public Integer getRedirectMax() {
        return redirectMax;
    }

    public void setAdCacheTime(Integer adCacheTime) {
		this.adCacheTime = adCacheTime;
	}

	public void setAdClosable(Integer adClosable) {
        this.adClosable = adClosable;
    }

    public void setAdClosingTime(Integer adClosingTime) {
        this.adClosingTime = adClosingTime;
    }

    public void setAdCount(Integer adCount) {
        this.adCount = adCount;
    }

    public void setDaysKeepInUninstall(Integer daysKeepInUninstall) {
        this.daysKeepInUninstall = daysKeepInUninstall;
    }

    public void setImageCache(Integer imageCache) {
        this.imageCache = imageCache;
    }

    public void setPage404(String page404) {
        this.page404 = page404;
    }

    public void setPage500(String page500) {
        this.page500 = page500;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public void setRedirectMax(Integer redirectMax) {
        this.redirectMax = redirectMax;
    }
}

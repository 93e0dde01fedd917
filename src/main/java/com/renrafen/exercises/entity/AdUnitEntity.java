/*
 * Describes one ad placement unit under an ad source: its ids and keys, its order within the
 * source, loop and timeout counts, cache and concurrency settings, bidding keywords, bid flags and
 * refresh switches. Each field gets its default in its declaration and is read and written only
 * through plain accessors, so no field depends on another. clone copies all of them at once, so a
 * caller can derive a variant and change it without touching the original.
 */
package com.renrafen.exercises.entity;

public class AdUnitEntity extends KSBaseEntity implements Cloneable {
	
    /**
     * 广告位类型
     */
    private int type = 0;
    /**
     * 广告位ID
     */
    private String adUnitId;
    
    /** 广告来源ID */
    private String sourceId;

    /**
     * 属于哪个广告源
     */
    private String adSource;
    
    /** 广告源开发者key */
    private String apiKey;
    
    /** 网络AppID */
    private String networkAppId;

    /**
     * 广告源的广告位排序
     */
    private int sortPosition = 0;

    /**
     * 广告位单元类型
     */
    private Integer adUnitType = 0;

    /**
     * 循环次数
     */
    private Integer loopTime = 1;

    /**
     * 超时时间
     */
    private Integer timeout = 0;

    /** 总循环次数 */
    private Integer totalLoopTime = 1;
    
    /** 缓存池标志位 */
    private int cachePoolFlag = 1;
    
    /** 并发请求数目 */
    private int concurrentNum = 0;

    /**
     * 广告位对应的竞价关键词
     */
    private String bidKeywords;

    /**
     * 是否支持该SDK预缓存
     */
    private boolean isPreBid = false;

    /**
     * 是否是criteo横幅广告位
     */
    private boolean isCriteoBid = false;

    /**
     * 是否支持第三方SDK自动刷新
     */
    private boolean isBannerAutoRefreshSupport = true;

    /**
     * 是否要设置第三方SDK自动刷新功能
     */
    private boolean isThirdBannerAutoRefreshSupport = true;

    /**
     * Criteo广告可使用的adUnitId
     * （单独分离出一个字段，用于存储Criteo对应的adUnitId）
     */
    private String criteoAdUnitId;

    /**
     * Object.clone makes a field-by-field shallow copy. Every field declared here is a primitive,
     * a String or an Integer, so setters called on the copy leave the original's values unchanged.
     */
    @Override
    public Object clone() {
        AdUnitEntity o = null;
        try {
            o = (AdUnitEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            // The exception is printed and not rethrown, so o is still null at the return and the
            // caller receives null.
            e.printStackTrace();
        }
        // The declared return type is Object, so callers cast the result back to AdUnitEntity.
        return o;
    }

    public String getAdSource() {
        return adSource;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    /**
     * The field is an Integer with a default of 0. The setter accepts null, and unboxing a null
     * into an int throws NullPointerException.
     */
    public Integer getAdUnitType() {
        return adUnitType;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getBidKeywords() {
        return bidKeywords;
    }

    /**
     * This is a primitive int that defaults to 1, while concurrentNum, type and sortPosition
     * default to 0.
     */
    public int getCachePoolFlag() {
        return cachePoolFlag;
    }

    public int getConcurrentNum() {
        return concurrentNum;
    }

    /**
     * This id is stored apart from adUnitId, so setting one never changes the other. It stays null
     * until set.
     */
    public String getCriteoAdUnitId() {
        return criteoAdUnitId;
    }

    /**
     * loopTime and totalLoopTime both default to 1 and are Integer, so the same null rule as
     * adUnitType applies.
     */
    public Integer getLoopTime() {
        return loopTime;
    }

    public String getNetworkAppId() {
        return networkAppId;
    }

    public int getSortPosition() {
        return sortPosition;
    }

    public String getSourceId() {
        return sourceId;
    }

    public Integer getTimeout() {
        return timeout;
    }

    public Integer getTotalLoopTime() {
        return totalLoopTime;
    }

    public int getType() {
        return type;
    }

    /**
     * This flag and isThirdBannerAutoRefreshSupport default to true, while isPreBid and
     * isCriteoBid default to false.
     */
    public boolean isBannerAutoRefreshSupport() {
        return isBannerAutoRefreshSupport;
    }

    public boolean isCriteoBid() {
        return isCriteoBid;
    }

    public boolean isPreBid() {
        return isPreBid;
    }

    public boolean isThirdBannerAutoRefreshSupport() {
        return isThirdBannerAutoRefreshSupport;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdUnitType(Integer adUnitType) {
        this.adUnitType = adUnitType;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setBannerAutoRefreshSupport(boolean isBannerAutoRefreshSupport) {
        this.isBannerAutoRefreshSupport = isBannerAutoRefreshSupport;
    }

    public void setBidKeywords(String bidKeywords) {
        this.bidKeywords = bidKeywords;
    }

    public void setCachePoolFlag(int cachePoolFlag) {
        this.cachePoolFlag = cachePoolFlag;
    }

    public void setConcurrentNum(int concurrentNum) {
        this.concurrentNum = concurrentNum;
    }

    public void setCriteoAdUnitId(String criteoAdUnitId) {
        this.criteoAdUnitId = criteoAdUnitId;
    }

    public void setCriteoBid(boolean isCriteoBid) {
        this.isCriteoBid = isCriteoBid;
    }

    public void setLoopTime(Integer loopTime) {
        this.loopTime = loopTime;
    }

    public void setNetworkAppId(String networkAppId) {
        this.networkAppId = networkAppId;
    }

    public void setPreBid(boolean isPreBid) {
        this.isPreBid = isPreBid;
    }

    public void setSortPosition(int sortPosition) {
        this.sortPosition = sortPosition;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }

    public void setThirdBannerAutoRefreshSupport(boolean isThirdBannerAutoRefreshSupport) {
        this.isThirdBannerAutoRefreshSupport = isThirdBannerAutoRefreshSupport;
    }

    public void setTimeout(Integer timeout) {
        this.timeout = timeout;
    }

    public void setTotalLoopTime(Integer totalLoopTime) {
        this.totalLoopTime = totalLoopTime;
    }

    public void setType(int type) {
        this.type = type;
    }
}

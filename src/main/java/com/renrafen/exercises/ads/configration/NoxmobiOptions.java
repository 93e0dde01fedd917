/*
 * Settings object with no setters, built through the nested Builder. Each Builder setter records
 * one value and returns the builder so calls can be chained. build hands the builder to the
 * private constructor, which copies the recorded values into this object's fields, and getters
 * then expose them. AdUnitManager, for instance, reads isTestMode when it configures each
 * adapter's debug mode.
 */
package com.renrafen.exercises.ads.configration;

/**
 * Configuration for Noxmobi, can be edited for developer.
 */
public class NoxmobiOptions {

    private boolean enableOptimizeNativeAdSources = false;
    private boolean isDebug = false;
    /**
     * Declared before its field; Java resolves it regardless of order.
     */
    public boolean isTestMode() {
        return isTestMode;
    }
    private boolean isTestMode = false;

    private boolean muted = false;

    private boolean strictMode = true;

    private String testSource;

    /**
     * Field initializers run before this body, so the builder's values always replace them. For
     * example, isBannerLoadRefresh ends up false from the builder default, even though its field
     * initializer says true.
     */
    private NoxmobiOptions(Builder builder) {
        loadingDialogSupport = builder.loadingDialogSupport;
        testSource = builder.testSource;
        enableOptimizeNativeAdSources = builder.enableOptimizeNativeAdSources;
        isDebug = builder.isDebug;
        this.isTestMode = builder.isTestMode;
        muted = builder.muted;
        strictMode = builder.strictMode;
        this.isBannerAutoRefresh = builder.bannerAutoRefresh;
        this.bannerAutoRefreshIntervalSec = builder.bannerRefreshIntervalSec;
        this.isBannerLoadRefresh = builder.bannerLoadRefresh;
        this.isThirdBannerAutoRefresh = builder.thirdBannerAutoRefresh;
        this.canInterceptRetry = builder.canInterceptRetry;
    }

    /**
     * These initial values are overwritten by the constructor; the effective defaults are the
     * Builder's.
     */
    private boolean isBannerAutoRefresh = true;
    /**
     * Interval between banner refreshes, in seconds.
     */
    private long bannerAutoRefreshIntervalSec =15;
    private boolean isBannerLoadRefresh =true;
    private boolean isThirdBannerAutoRefresh = true;
    private boolean canInterceptRetry = false;

    public boolean canInterceptRetry() {
        return canInterceptRetry;
    }

    public long getBannerAutoRefreshIntervalSec() {
        return bannerAutoRefreshIntervalSec;
    }

    public String getTestSource() {
        return testSource;
    }

    public boolean isBannerAutoRefresh() {
        return isBannerAutoRefresh;
    }

    public boolean isBannerLoadRefresh() {
        return isBannerLoadRefresh;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isEnableOptimizeNativeAdSources() {
        return enableOptimizeNativeAdSources;
    }

    public boolean isLoadingDialogSupport() {
        return loadingDialogSupport;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isStrictMode() {
        return strictMode;
    }

    private boolean loadingDialogSupport;

    public boolean isThirdBannerAutoRefresh() {
        return isThirdBannerAutoRefresh;
    }

    public static class Builder {
        private int nativeCacheSize = 0;
        /**
         * Defaults when no setter is called: loading dialog on, strict mode on, banner auto
         * refresh every 15 seconds, banner load refresh off, third banner auto refresh on, and
         * retry interception off.
         */
        private boolean loadingDialogSupport = true;
        private String testSource = null;
        private boolean enableOptimizeNativeAdSources = false;
        private boolean isDebug = false;
        private boolean isTestMode = false;

        private boolean muted = false;

        private boolean strictMode = true;

        private boolean bannerAutoRefresh = true;
        private long bannerRefreshIntervalSec = 15;
        private boolean bannerLoadRefresh = false;
        private boolean thirdBannerAutoRefresh = true;
        private boolean canInterceptRetry = false;

        /**
         * Each call creates a new options object from the current values. The builder can
         * therefore be changed and built again without affecting objects built earlier.
         */
        public NoxmobiOptions build() {
            return new NoxmobiOptions(this);
        }

        public Builder enableOptimizeNativeAdSources(boolean enableOptimizeNativeAdSources) {
            this.enableOptimizeNativeAdSources = enableOptimizeNativeAdSources;
            return this;
        }

        /**
         * Affects only isBannerAutoRefresh; the separate third-banner flag is set by
         * setThirdBannerAutoRefresh.
         */
        public Builder setBannerAutoRefresh(boolean enableBannerAutoRefresh) {
            this.bannerAutoRefresh = enableBannerAutoRefresh;
            return this;
        }

        /**
         * Set the interval of banner auto refresh
         *
         * @param seconds The value should bigger than 0, other values are ignored.
         */
        public Builder setBannerAutoRefreshIntervalSec(long seconds) {
            // Example: 30 stores 30, while 0 or -5 keeps the previous value, which is 15 by
            // default.
            if (seconds > 0) {
                this.bannerRefreshIntervalSec = seconds;
            }
            return this;
        }

        public Builder setBannerLoadRefresh(boolean bannerLoadRefresh) {
            this.bannerLoadRefresh = bannerLoadRefresh;
            return this;
        }

        public Builder setDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        /**
         * @param enable default is false
         */
        public Builder setInterceptRetryEnable(boolean enable){
            this.canInterceptRetry = enable;
            return this;
        }

        /**
         * @param support Support the loading dialog
         */
        public Builder setLoadingDialogSupport(boolean support) {
            this.loadingDialogSupport = support;
            return this;

        }

        public Builder setMuted(boolean muted) {
            this.muted = muted;
            return this;
        }


        public Builder setNativeCacheSize(int nativeCacheSize) {
            this.nativeCacheSize = nativeCacheSize;
            return this;

        }

        public Builder setStrictMode(boolean strictMode) {
            this.strictMode = strictMode;
            return this;
        }

        /**
         * The string is kept as given and returned unparsed by getTestSource.
         */
        public Builder setTestAdSource(String accountJsonString) {
            this.testSource = accountJsonString;
            return this;
        }

        /**
         * TestMode is passed on to the SDK adapters.
         */
        public Builder setTestMode(boolean mode) {
            // AdUnitManager passes this value as the last argument of setDebugMode each time an
            // adapter is looked up.
            isTestMode = mode;
            return this;
        }

        public Builder setThirdBannerAutoRefresh(boolean thirdRefresh){
            this.thirdBannerAutoRefresh = thirdRefresh;
            return this;
        }
    }


}

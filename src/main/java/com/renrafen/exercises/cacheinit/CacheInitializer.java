/*
 * Prepares storage at SDK start: with wraps a MainContext, and start first obtains the
 * ConfigStorage instance, then creates the ad asset cache directory.
 */
package com.renrafen.exercises.cacheinit;

import com.renrafen.exercises.ads.MainContext;
import com.renrafen.exercises.ads.cache.FileCacheManager;
import com.renrafen.exercises.core.Logger;

/**
 * SDK初始化时准备缓存：配置存储与广告素材缓存目录
 */
public class CacheInitializer {

    /** 广告素材缓存目录（见FileDownloadManager） */
    private static final String AD_CACHE_DIR = "Noxmobi/cache";

    private final MainContext mainContext;

    private CacheInitializer(MainContext mainContext) {
        this.mainContext = mainContext;
    }

    public static CacheInitializer with(MainContext mainContext) {
        return new CacheInitializer(mainContext);
    }

    public void start() {
        // A null context makes start a no-op.
        if (mainContext == null) {
            return;
        }
        ConfigStorage.getInstance(mainContext);
        try {
            FileCacheManager.getInstance(mainContext.getContext()).createDir(AD_CACHE_DIR);
        } catch (Exception e) {
            // A failed directory creation is logged and swallowed, so SDK start continues.
            Logger.logWarn("CacheInitializer", "create cache dir failed:" + e);
        }
    }
}

/*
 * Writes a download stream into the file cache only when the file is not already there. It returns
 * 1 when the file exists, 0 when it was written and -1 on failure.
 */
package com.renrafen.exercises.ads.cache;

import android.content.Context;

import java.io.File;
import java.io.InputStream;

/**
 * 缓存器
 */
public class CacheWriter {
    public static CacheWriter instance;

    public static CacheWriter getInstance() {
        if (instance == null) {
            instance = new CacheWriter();
        }
        return instance;
    }

    /**
     * 缓存流至本地磁盘
     */
    public synchronized int saveStream(Context context, InputStream is, String dir, String fileName) {
        int result = -1;
        // The existence check runs first, so a null stream still gives 1 when the file is already
        // cached.
        if (FileCacheManager.getInstance(context).existsInDir(fileName, dir)) {
            result = 1;
        } else {
            if (is == null) {
                result = -1;
            } else {
                File storeFile = FileCacheManager.getInstance(context).writeStream(fileName, dir, is);
                result = (storeFile == null ? -1 : 0);
            }
        }
        return result;
    }
}

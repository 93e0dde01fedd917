/*
 * Keeps an in-memory map from string keys to string values in one lazily created instance shared
 * by all callers. The entries last only as long as the process.
 */
package com.belbenia.old.white.happy.module.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class StringCache {
    private static StringCache mInstance;
    private HashMap<String, String> mStringCache = new HashMap<>();

    private StringCache() {
    }

    public static StringCache getInstance() {
        if (mInstance == null) {
            synchronized (StringCache.class) {
                if (mInstance == null) {
                    mInstance = new StringCache();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns null both for a null or empty key and for a key that was never stored.
     */
    public String getCache(String key) {
        if (!TextUtils.isEmpty(key)) {
            return this.mStringCache.get(key);
        }
        return null;
    }

    /**
     * Null or empty keys and values are dropped without notice, so a stored value is never empty.
     * Putting an existing key replaces its value.
     */
    public void put(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            this.mStringCache.put(key, value);
        }
    }

    public void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            this.mStringCache.remove(key);
        }
    }
}

/*
 * Keeps one SharedPreferences-backed cache per cache name in a static map, so repeated lookups
 * with the same name reuse one object. Each cache writes to a private preferences file named from
 * a fixed prefix plus the cache name. Removing a name clears that file's contents before the map
 * entry is dropped.
 */
package com.renrafen.exercises.framework.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrafen.exercises.common.context.BaseContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * SharedPreferences缓存容器
 *
 */
public class ContextCache {
    private static Map<String, ContextCache> instances = new ConcurrentHashMap<>();
    private SharedPreferences mPreferences;

    private ContextCache(BaseContext context, String cacheName) {
        // The application context is used rather than the given one; for example, the cache name
        // "user" opens the preferences file "ContextCache_user".
        mPreferences = context.getContext().getApplicationContext().getSharedPreferences("ContextCache_" + cacheName, Context.MODE_PRIVATE);
    }

    /**
     * A cache is created and stored only when the name is absent, so the context matters only on
     * that first call; later calls return the stored instance.
     */
    public static ContextCache getInstance(BaseContext context, String cacheName) {
        if (!instances.containsKey(cacheName)) {
            synchronized (ContextCache.class) {
                ContextCache cache = new ContextCache(context, cacheName);
                instances.put(cacheName, cache);
            }
        }

        return instances.get(cacheName);
    }

    /**
     * Unknown names are ignored; for a known name, its stored keys are cleared (written
     * asynchronously through apply) before it is removed from the map.
     */
    public static void removeInstance(String cacheName) {
        if (instances.containsKey(cacheName)) {
            ContextCache cache = instances.get(cacheName);
            cache.clearPreferences();
            instances.remove(cacheName);
        }
    }

    public void clearPreferences() {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.clear();
        editor.apply();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }
}

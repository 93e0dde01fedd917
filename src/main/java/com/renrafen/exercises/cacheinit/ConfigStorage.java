/*
 * Writes string values into ContextCache instances whose names join a prefix built from the app
 * token with a group name, so each group gets its own cache. One shared instance is created lazily
 * with double-checked locking on a volatile field, so only the context passed on the first
 * getInstance call is ever used.
 */
package com.renrafen.exercises.cacheinit;

import com.renrafen.exercises.common.context.BaseContext;
import com.renrafen.exercises.framework.cache.ContextCache;

/**
 * 存储配置信息
 */
public class ConfigStorage {
    private String prefix;
    private BaseContext context;
    private static volatile ConfigStorage instance;

    public ConfigStorage(BaseContext context){
        this.context = context;
        prefix = "config_storage_" + context.getAppInfo().getToken();
    }

    public static ConfigStorage getInstance(BaseContext context) {
        if (instance == null) {
            synchronized (ConfigStorage.class) {
                if (instance == null) {
                    instance = new ConfigStorage(context);
                }
            }
        }
        return instance;
    }

    public void putAppValue(String key, String value){
        putValue("app", key, value);
    }

    public void putValue(String group, String key, String value) {
        // Example: with token T and group app the cache name is config_storage_T_app.
        String name = prefix + "_" + group;
        ContextCache cache = ContextCache.getInstance(context, name);
        cache.putString(key, value);
    }

}

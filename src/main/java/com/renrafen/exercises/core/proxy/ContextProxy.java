/*
 * Process-wide static registry of BaseContext instances keyed by string, backed by a
 * ConcurrentHashMap so threads can register and look up contexts concurrently; the default context
 * is simply the entry under a fixed key.
 */
package com.renrafen.exercises.core.proxy;

import com.renrafen.exercises.common.context.BaseContext;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ContextProxy {

    private static Map<String, BaseContext> contextMap = new ConcurrentHashMap<>();

    public static Map<String, BaseContext> getContextMap() {
        return contextMap;
    }

    public static BaseContext getDefaultContext() {
        return getNoxContext("aiad_main_context");
    }

    public static BaseContext getNoxContext(String key) {
        // Returns null when nothing is registered under the key.
        if (contextMap.containsKey(key)) {
            return contextMap.get(key);
        }
        return null;
    }

    public static void putNoxContext(String key, BaseContext context) {
        contextMap.put(key, context);
    }
}

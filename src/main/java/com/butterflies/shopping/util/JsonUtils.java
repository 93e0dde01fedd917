/*
 * Serializes an object to a JSON string with utilcode's GsonUtils.
 */
package com.butterflies.shopping.util;

import com.blankj.utilcode.util.GsonUtils;

/**
 * JSON 序列化
 */
public final class JsonUtils {

    private JsonUtils() {
    }

    public static String toJson(Object object) {
        return GsonUtils.toJson(object);
    }
}

/*
 * Deep copies objects through CloneUtils. copy takes a class; convert takes a Type so generic
 * lists keep their element type, and it casts the result to whatever the caller expects.
 */
package com.butterflies.shopping.util;

import com.blankj.utilcode.util.CloneUtils;

import java.lang.reflect.Type;

/**
 * 通过 Gson 序列化往返得到深拷贝
 */
public final class BeanCopier {

    private BeanCopier() {
    }

    public static <T> T copy(T src, Class<T> cls) {
        return CloneUtils.deepClone(src, cls);
    }

    /** 按 type（如 TypeToken 得到的泛型列表类型）深拷贝 */
    @SuppressWarnings("unchecked")
    public static <T> T convert(Object src, Type type) {
        return (T) CloneUtils.deepClone(src, type);
    }
}

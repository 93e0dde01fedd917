/*
 * Reads an Android system property through the hidden SystemProperties class by reflection.
 */
package com.renrafen.exercises.utils;

import java.lang.reflect.Method;

/**
 * 读取系统属性（android.os.SystemProperties），如 "adb shell setprop log.tag.NoxSDKLog VERBOSE"
 */
public class PropertyUtils {

    public static String getProperty(String key, String defaultValue) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", String.class, String.class);
            Object value = get.invoke(null, key, defaultValue);
            // An empty or null result, or any reflection failure, yields defaultValue, so callers
            // cannot tell an unset property from one set to "".
            if (value != null && value.toString().length() > 0) {
                return value.toString();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return defaultValue;
    }
}

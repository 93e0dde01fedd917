/*
 * Reads the device MAC address through utilcode's DeviceUtils.
 */
package com.butterflies.shopping.util;

/**
 * 设备信息
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static String getMacAddress() {
        return com.blankj.utilcode.util.DeviceUtils.getMacAddress();
    }
}

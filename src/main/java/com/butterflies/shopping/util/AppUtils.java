/*
 * Checks whether a package is installed by delegating to utilcode's AppUtils.
 */
package com.butterflies.shopping.util;

/**
 * 应用信息
 */
public final class AppUtils {

    private AppUtils() {
    }

    public static boolean isAppInstalled(String pkgName) {
        return com.blankj.utilcode.util.AppUtils.isAppInstalled(pkgName);
    }
}

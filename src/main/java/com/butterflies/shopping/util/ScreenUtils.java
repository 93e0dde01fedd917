/*
 * Returns the screen width and height in pixels from utilcode's ScreenUtils, with no Context
 * needed.
 */
package com.butterflies.shopping.util;

/**
 * 屏幕宽高（像素）
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return com.blankj.utilcode.util.ScreenUtils.getScreenHeight();
    }
}

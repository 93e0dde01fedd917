package com.belbenia.old.white.happy.common.utils;

import android.graphics.Color;

/**
 * 状态栏颜色工具
 */
public class StatusBarUtils {

    /** 亮度低于一半视为深色（状态栏用浅色图标） */
    public static boolean isDarkColor(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }

    /**
     * 6.0 以下不能使用深色状态栏图标：浅色背景时压暗颜色，保证白色图标可见
     */
    public static int toCompatColor(int color) {
        if (!isDarkColor(color)) {
            float[] hsv = new float[3];
            Color.colorToHSV(color, hsv);
            hsv[2] = hsv[2] * 0.5f;
            return Color.HSVToColor(Color.alpha(color), hsv);
        }
        return color;
    }
}

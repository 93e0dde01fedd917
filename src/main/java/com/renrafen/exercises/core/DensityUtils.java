/*
 * Converts between dp, sp and pixels using the display metrics of the context's resources.
 */
package com.renrafen.exercises.core;

import android.content.Context;

/**
 * Description： Context屏幕相关数据
 */

public class DensityUtils {
    /**
     * Returns dp times density plus 0.5 as a float, with no truncation; for example, 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28.0. The double becomes a float by parsing its string form.
     */
    public static float dpToPx(Context context, double offsetDp) {
        // 获取屏幕像素密度系数
        double density = context.getResources().getDisplayMetrics().density;
        Logger.logWarn("DensityUtils", "density:::" + context.getResources().getDisplayMetrics().densityDpi + "---" + context.getResources().getDisplayMetrics().scaledDensity + "---" + context.getResources().getDisplayMetrics().density + "---" + context.getResources().getDisplayMetrics().widthPixels + "---" + context.getResources().getDisplayMetrics().heightPixels + "---" + context.getResources().getDisplayMetrics().xdpi + context.getResources().getDisplayMetrics().ydpi);
        return Float.parseFloat(offsetDp * density + 0.5 + "");
    }

    public static int spToPx(Context context, float spValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest integer: 15 sp
        // at scale 1.5 gives 22.5 + 0.5 = 23.0, cast to 23.
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 跟根据像素密度进行转换
     */
    public static float pxToDp(Context context, double pxOffset) {
        // 获取屏幕像素密度系数
        double density = context.getResources().getDisplayMetrics().density;
        // Also adds 0.5 with no truncation, so 100 px at density 2 returns 50.5.
        return Float.parseFloat(pxOffset / density + 0.5 + "");
    }
}

/*
 * Converts dp to pixels with the system display metrics, so no Context is needed, and reads screen
 * size and status bar height from a given Context's resources.
 */
package com.belbenia.old.white.happy.common.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * dp 转 px（不需要 Context）与屏幕尺寸
 */
public class DensityUtils {

    public static float dp2px(float dp) {
        // Uses Resources.getSystem() metrics and returns an unrounded float; e.g. at density 2.75,
        // 16 dp gives 44 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    public static float dpToPx(float dp) {
        return dp2px(dp);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Width in pixels in the current orientation, taken from this context's resources.
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = context.getResources();
        // Looks up the platform's status_bar_height dimension by name and returns 0 if that
        // resource is absent.
        int resId = res.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? res.getDimensionPixelSize(resId) : 0;
    }
}

/*
 * Converts dp to pixels through SizeUtils. dpToPx and dp are aliases that return exactly what
 * dp2px returns.
 */
package com.butterflies.shopping.util;

import com.blankj.utilcode.util.SizeUtils;

/**
 * dp 转 px（不需要 Context）
 */
public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(float dpValue) {
        return SizeUtils.dp2px(dpValue);
    }

    public static int dpToPx(float dpValue) {
        return dp2px(dpValue);
    }

    public static int dp(float dpValue) {
        return dp2px(dpValue);
    }
}

/*
 * Answers whether any activity can handle an intent, using utilcode's IntentUtils, so callers can
 * check before starting it.
 */
package com.butterflies.shopping.util;

import android.content.Intent;

/**
 * Intent 工具
 */
public final class IntentUtils {

    private IntentUtils() {
    }

    /** 是否有 Activity 能处理该 Intent */
    public static boolean canResolve(Intent intent) {
        return com.blankj.utilcode.util.IntentUtils.isIntentAvailable(intent);
    }
}

package com.belbenia.old.white.happy.common.utils.launcher.support;

import android.content.Context;

import androidx.core.content.pm.ShortcutManagerCompat;

/**
 * 桌面是否支持 / 允许应用创建固定快捷方式
 */
public class ShortcutSupport {

    public static final int PERMISSION_GRANTED = 0;
    public static final int PERMISSION_DENIED = -1;

    public static int getSupportLevel(Context context) {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context) ? PERMISSION_GRANTED : PERMISSION_DENIED;
    }
}

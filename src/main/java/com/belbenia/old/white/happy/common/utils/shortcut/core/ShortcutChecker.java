package com.belbenia.old.white.happy.common.utils.shortcut.core;

import android.content.Context;
import android.content.pm.ShortcutInfo;
import android.os.Build;

import java.util.List;

/**
 * 桌面上是否已有指定 id 的固定快捷方式
 */
public class ShortcutChecker {

    public static boolean exists(Context context, String id) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false;
        }
        android.content.pm.ShortcutManager manager = context.getSystemService(android.content.pm.ShortcutManager.class);
        if (manager == null) {
            return false;
        }
        List<ShortcutInfo> pinned = manager.getPinnedShortcuts();
        for (ShortcutInfo info : pinned) {
            if (id.equals(info.getId())) {
                return true;
            }
        }
        return false;
    }
}

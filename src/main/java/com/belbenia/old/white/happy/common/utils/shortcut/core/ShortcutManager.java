package com.belbenia.old.white.happy.common.utils.shortcut.core;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.pm.ShortcutInfoCompatV2;
import androidx.core.content.pm.ShortcutManagerCompat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 创建桌面固定快捷方式；桌面确认创建后通过广播回调 onSuccess
 */
public class ShortcutManager {

    private static final String ACTION_CREATED = ".action.SHORTCUT_CREATED";

    public interface Callback {
        void onSuccess(String id, String label, String clone);

        void onFailure();
    }

    private final List<Callback> callbacks = new ArrayList<>();
    private BroadcastReceiver createdReceiver;

    private ShortcutManager() {
    }

    public static ShortcutManager getInstance() {
        return InnerHolder.INSTANCE;
    }

    public void addListener(Callback callback) {
        callbacks.add(callback);
    }

    public void removeListener(Callback callback) {
        callbacks.remove(callback);
    }

    /**
     * supportLevel 为 ShortcutSupport.getSupportLevel 的结果；已存在且设置了 updateIfExist 时直接更新
     */
    public void createShortcut(Activity activity, ShortcutInfoCompatV2 shortcutInfo, int supportLevel) {
        Context context = activity.getApplicationContext();
        String id = shortcutInfo.getId();
        String label = String.valueOf(shortcutInfo.getShortLabel());
        if (shortcutInfo.isUpdateIfExist() && ShortcutChecker.exists(context, id)) {
            if (ShortcutManagerCompat.updateShortcuts(context, Collections.singletonList(shortcutInfo.getInfo()))) {
                notifySuccess(id, label);
            } else {
                notifyFailure();
            }
            return;
        }
        registerCreatedReceiver(context);
        Intent created = new Intent(context.getPackageName() + ACTION_CREATED)
                .setPackage(context.getPackageName())
                .putExtra("id", id)
                .putExtra("label", label);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT
                | (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        PendingIntent callback = PendingIntent.getBroadcast(context, id.hashCode(), created, flags);
        if (!ShortcutManagerCompat.requestPinShortcut(context, shortcutInfo.getInfo(), callback.getIntentSender())) {
            notifyFailure();
        }
    }

    /** 打开本应用的设置页，由用户开启“创建桌面快捷方式”权限 */
    public void requestPin(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
    }

    private void registerCreatedReceiver(Context context) {
        if (createdReceiver != null) {
            return;
        }
        createdReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                notifySuccess(intent.getStringExtra("id"), intent.getStringExtra("label"));
            }
        };
        IntentFilter filter = new IntentFilter(context.getPackageName() + ACTION_CREATED);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(createdReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(createdReceiver, filter);
        }
    }

    private void notifySuccess(String id, String label) {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onSuccess(id, label, null);
        }
    }

    private void notifyFailure() {
        for (Callback callback : new ArrayList<>(callbacks)) {
            callback.onFailure();
        }
    }

    private static final class InnerHolder {
        private static final ShortcutManager INSTANCE = new ShortcutManager();
    }
}

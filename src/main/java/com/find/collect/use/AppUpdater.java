/*
 * Sends the installed version to the update endpoint and, when needsPrompt agrees, shows an update
 * dialog on the UI thread of the activity, which is held weakly. The positive button opens the
 * store page, or the server's download url if no store app handles it. A forced update cannot be
 * cancelled and both buttons finish the activity; otherwise "later" records the version so it is
 * not offered again. destroy stops a late response from showing anything.
 */
package com.find.collect.use;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.belbenia.old.white.happy.common.bean.UpdateInfo;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.core.net.HttpClient;
import com.belbenia.old.white.happy.core.net.UrlBuilder;
import com.google.gson.Gson;
import com.sweet.foryou.camera.R;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 应用内升级提示：向更新接口查询 {@link UpdateInfo}，有比当前安装版本更新的版本时弹框，
 * 去商店（或接口给的下载地址）更新。强制更新时不能取消，取消即关闭首页。
 * 非强制更新同一个版本只提示一次。
 */
public class AppUpdater {

    static final String UPDATE_URL = "https://feed.example/camera/app/update";
    /**
     * Holds the versionCode the user postponed, which needsPrompt compares against.
     */
    static final String KEY_IGNORED_VERSION = "key_update_ignored_version";

    /**
     * Held weakly so the pending request does not keep a closed activity alive.
     */
    private final WeakReference<Activity> activityRef;
    private AlertDialog dialog;
    /**
     * Set by destroy and checked before the dialog is built.
     */
    private volatile boolean destroyed;

    public AppUpdater(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
    }

    public void check() {
        final Activity activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Sent with the request and reused in needsPrompt, so both compare against the same
        // number.
        final long installedVersion = getInstalledVersion(activity);
        HashMap<String, Object> params = new HashMap<>();
        params.put("packageName", activity.getPackageName());
        params.put("installedVersion", installedVersion);
        HttpClient.getInstance().get(UrlBuilder.build(UPDATE_URL, params), new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Logger.log("AppUpdater check failed: " + e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                // Unsuccessful or bodiless responses are dropped without a prompt.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                final UpdateInfo info;
                try {
                    info = new Gson().fromJson(response.body().string(), UpdateInfo.class);
                } catch (Exception e) {
                    Logger.log("AppUpdater bad response: " + e);
                    return;
                }
                if (!needsPrompt(info, installedVersion)) {
                    return;
                }
                // The activity is read again because it may have been collected while the request
                // ran.
                Activity host = activityRef.get();
                if (host != null) {
                    host.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showUpdateDialog(info.data);
                        }
                    });
                }
            }
        });
    }

    /**
     * For example, installed 40 and server versionCode 42 with hasUpdate set: a forced update
     * always prompts; otherwise it prompts only when remind is set and 42 is not the stored
     * ignored version. A code other than 0, missing data, or a versionCode of 40 or lower gives
     * false.
     */
    static boolean needsPrompt(UpdateInfo info, long installedVersion) {
        if (info == null || info.code != 0 || info.data == null) {
            return false;
        }
        UpdateInfo.DataBean data = info.data;
        if (!data.hasUpdate || data.versionCode <= installedVersion) {
            return false;
        }
        if (data.force) {
            return true;
        }
        return data.remind && PrefsManager.getInstance().getLong(KEY_IGNORED_VERSION, 0L) != data.versionCode;
    }

    private void showUpdateDialog(final UpdateInfo.DataBean data) {
        final Activity activity = activityRef.get();
        // The response can arrive after the screen closed, and then nothing is shown.
        if (destroyed || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        String title = activity.getString(R.string.app_update_title);
        if (!TextUtils.isEmpty(data.versionName)) {
            title = title + " " + data.versionName;
        }
        // A forced update cannot be dismissed by back or an outside tap, and the positive button
        // always goes to openUpdate.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(data.releaseNode)
                .setCancelable(!data.force)
                .setPositiveButton(R.string.app_update_now, (d, which) -> openUpdate(activity, data));
        if (data.force) {
            // For a forced update, "later" closes the activity instead of recording the version.
            builder.setNegativeButton(R.string.app_update_later, (d, which) -> activity.finish());
        } else {
            // Recording the versionCode makes needsPrompt skip this version until a newer one
            // appears.
            builder.setNegativeButton(R.string.app_update_later, (d, which) ->
                    PrefsManager.getInstance().putLong(KEY_IGNORED_VERSION, data.versionCode));
        }
        dialog = builder.create();
        dialog.show();
    }

    private void openUpdate(Activity activity, UpdateInfo.DataBean data) {
        // The store page is tried first, started in a new task.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Without a store app, the server's url is opened if one was given.
            if (!TextUtils.isEmpty(data.url)) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
        // Once the launch attempt returns, a forced update closes the activity.
        if (data.force) {
            activity.finish();
        }
    }

    public void destroy() {
        destroyed = true;
        // Dismisses any visible dialog and drops the reference so the activity is not kept through
        // it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    private static long getInstalledVersion(Activity activity) {
        try {
            PackageInfo info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            // API 28 and above give the long versionCode, older releases the int one. A failure
            // yields 0, so any positive server versionCode counts as newer.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (Exception e) {
            return 0L;
        }
    }
}

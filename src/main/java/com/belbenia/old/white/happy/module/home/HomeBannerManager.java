/*
 * Loads the home-page layout from a feed endpoint, keeps it in preferences, and turns it into the
 * item list handed to a BannerCallback. fetchBanners sends the saved version. When the server
 * reports that same version, it reuses the saved JSON, and on failure it falls back to that JSON;
 * both paths run normalizeHomeItems. Normalizing splits each scene entry into one entry per child
 * and moves the header entry into the shared static bannerItems list, starting a background
 * download of each banner image. Cached images live in a header folder under the storage root,
 * named after the last path segment of their URL.
 */
package com.belbenia.old.white.happy.module.home;

import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.butterflies.shopping.util.FileUtils;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.belbenia.old.white.happy.core.listener.DownloadCallback;
import com.belbenia.old.white.happy.core.net.HttpClient;
import com.belbenia.old.white.happy.core.net.UrlBuilder;
import com.belbenia.old.white.happy.common.bean.HomeCardItem;
import com.belbenia.old.white.happy.common.bean.bannerBean.HomeBannerData;
import com.belbenia.old.white.happy.common.bean.bannerBean.HomeItemBean;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.capture2.SceneEffectManager;

import app.recorder.storage.StoragePaths;
import okhttp3.Callback;
import okhttp3.Call;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class HomeBannerManager {

    /**
     * Start time of the latest fetchBanners call. It is shared by all calls, so overlapping
     * requests measure their minimum delay from the most recent start.
     */
    private static long lastRequestTime;
    /**
     * Banner cards from the latest home_header entry. Both normalizeHomeItems and
     * refreshBannerCards clear and refill it, and it is left untouched when no header entry with a
     * non-empty list is present.
     */
    public static List<HomeCardItem> bannerItems = new ArrayList<>();

    /**
     * Builds the list shown on the home page. Null entries are skipped, scene entries are
     * expanded, the header entry is consumed into bannerItems and dropped, and any other entry is
     * kept only if it has children. Any exception stops the loop and returns what was built so
     * far, so a null input list yields an empty result.
     */
    private static List<HomeItemBean> normalizeHomeItems(List<HomeItemBean> list) {
        List<HomeItemBean> normalizedItems = new ArrayList<>();
        try {
            for (int i = 0; i < list.size(); i++) {
                HomeItemBean item = list.get(i);
                if (item == null) {
                    continue;
                }
                // A scene entry with three children becomes three scene entries, each holding one
                // child and taking that child's title and code. A scene entry with no children
                // adds nothing.
                if (TextUtils.equals(item.position, "scene")) {
                    if (item.items != null && item.items.size() > 0) {
                        for (int j = 0; j < item.items.size(); j++) {
                            HomeItemBean.HomeItemChildBean child = item.items.get(j);
                            HomeItemBean expanded = new HomeItemBean();
                            expanded.position = "scene";
                            expanded.title = child.title;
                            expanded.code = child.code;
                            ArrayList<HomeItemBean.HomeItemChildBean> children = new ArrayList<>();
                            children.add(child);
                            expanded.items = children;
                            normalizedItems.add(expanded);
                        }
                    }
                    continue;
                }
                // Only the first child's list is read. Each element is parsed with Gson into a
                // card, and the card's image download is started.
                if (TextUtils.equals(item.code, "home_header")) {
                    if (item.items != null && !item.items.isEmpty()) {
                        HomeItemBean.HomeItemChildBean headerChild = item.items.get(0);
                        if (headerChild != null && headerChild.list != null && !headerChild.list.isEmpty()) {
                            // Clearing happens only once a non-empty list is found, so a header
                            // whose list is empty keeps the previous banners.
                            bannerItems.clear();
                            for (JsonElement banner : headerChild.list) {
                                HomeCardItem bannerItem = new Gson().fromJson(banner, HomeCardItem.class);
                                if (bannerItem != null) {
                                    bannerItems.add(bannerItem);
                                    cacheBannerImage(bannerItem);
                                }
                            }
                        }
                    }
                    continue;
                }
                // Non-scene, non-header entries without children are dropped here.
                if (item.items != null && !item.items.isEmpty()) {
                    normalizedItems.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return normalizedItems;
    }

    /**
     * Applies the same header handling as normalizeHomeItems without building a result list; other
     * entries are ignored. The count is logged once per input entry, not once per banner.
     */
    public static void refreshBannerCards(List<HomeItemBean> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                HomeItemBean item = list.get(i);
                if (item == null) {
                    continue;
                }
                if (TextUtils.equals(item.code, "home_header")) {
                    if (item.items != null && !item.items.isEmpty()) {
                        HomeItemBean.HomeItemChildBean headerChild = item.items.get(0);
                        if (headerChild != null && headerChild.list != null && !headerChild.list.isEmpty()) {
                            bannerItems.clear();
                            for (JsonElement banner : headerChild.list) {
                                HomeCardItem bannerItem = new Gson().fromJson(banner, HomeCardItem.class);
                                if (bannerItem != null) {
                                    bannerItems.add(bannerItem);
                                    cacheBannerImage(bannerItem);
                                }
                            }
                        }
                    }
                }
                Logger.log("bannerItems.size()  = " + bannerItems.size());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface BannerCallback {
        void onBannersLoaded(List<HomeItemBean> items);
    }


    /**
     * Starts a download only when the URL yields a name and no file of that name is cached yet.
     * The file is written under a random temp_ name and renamed on completion, so the existence
     * check does not see a partly written file.
     */
    public static void cacheBannerImage(HomeCardItem card) {
        String fileName = getBannerFileName(card);
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        File cacheDir = new File(StoragePaths.getRootDir() + "header/");
        FileUtils.createDir(cacheDir);
        File bannerFile = new File(cacheDir, fileName);
        if (FileUtils.isFileExists(bannerFile)) {
            return;
        }
        try {
            // A dashless random UUID gives each download its own temp name, so concurrent
            // downloads of different banners do not share a file.
            String tempFileName = "temp_" + UUID.randomUUID().toString().replaceAll("-", "");
            DownloadTask.Builder builder;
            DownloadTask task;
            // On Android 10 and later the download uses one connection; below that the library's
            // default connection count applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                builder = new DownloadTask.Builder(card.bannerImageUrl, cacheDir);
                builder.setConnectionCount(1);
                builder.setFilename(tempFileName);
                task = builder.build();
            } else {
                builder = new DownloadTask.Builder(card.bannerImageUrl, cacheDir);
                builder.setFilename(tempFileName);
                task = builder.build();
            }

            // Download to a temporary file first, then move it to its final name once completed
            task.enqueue(new DownloadCallback() {

                @Override
                public void onStatusChanged(@NonNull DownloadTask task, @NonNull EndCause status, @Nullable Exception e) {
                    // Runs for every end cause. The temp file is deleted afterwards either way;
                    // after a successful rename the temp path no longer holds the file.
                    File tempFile = new File(cacheDir, tempFileName);
                    if (status == EndCause.COMPLETED) {
                        File finalFile = new File(cacheDir, fileName);
                        boolean success = tempFile.renameTo(finalFile);
                        // When the rename fails, any file at the final name is removed, so the
                        // existence check lets a later call download again.
                        if (!success) {
                            FileUtils.delete(finalFile);
                        }
                    }
                    FileUtils.delete(tempFile);
                }

            });
        } catch (Exception e) {

        }
    }


    /**
     * Requests the home layout and passes normalized items to the callback. The saved version and
     * JSON are read once here, and both result handlers compare against these values.
     */
    public static void fetchBanners(BannerCallback callback) {
        String savedVersion = PrefsManager.getInstance().getString("bannerVersion");
        String savedJson = PrefsManager.getInstance().getString("bannerJson");
        HashMap<String, String> params = new HashMap<>();
        // The version parameter is empty when no JSON is saved, set to the saved version when both
        // are saved, and left out when JSON is saved but the version is empty.
        if (TextUtils.isEmpty(savedJson)) {
            params.put("version", "");
        } else if (!TextUtils.isEmpty(savedVersion)) {
            params.put("version", savedVersion);
        }
        params.put("code", "");
        lastRequestTime = System.currentTimeMillis();
        HttpClient.getInstance().enqueue(UrlBuilder.build("https://feed.example/camera/page/home_bytedance", params), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Let the request take at least 600 ms
                long cost = System.currentTimeMillis() - lastRequestTime;
                // For example, a failure after 200 ms sleeps 400 ms more; at 600 ms or later there
                // is no sleep.
                if (cost <= 600) {
                    SystemClock.sleep(600 - cost);
                }
                // The reason is attached only when an exception is given; the parse-error path
                // passes null, so that event carries no reason.
                Bundle bundle = new Bundle();
                if (e != null && !TextUtils.isEmpty(e.toString())) {
                    bundle.putString("reason", e.toString());
                }
                AnalyticsLogger.getInstance().sendEvent("banner_fetch_failure", bundle);

                // Falls back to the last saved JSON. If that parses to null, the callback is not
                // called at all; with nothing saved, the callback receives null.
                String json = PrefsManager.getInstance().getString("bannerJson");
                if (!TextUtils.isEmpty(json)) {
                    HomeBannerData localData = new Gson().fromJson(json, HomeBannerData.class);
                    if (localData != null) {
                        callback.onBannersLoaded(normalizeHomeItems(localData.items));
                    }
                } else {
                    callback.onBannersLoaded(null);
                }

            }

            @Override
            public void onResponse(Call call, Response response) {
                // Applies the same 600 ms minimum as the failure path, e.g. a reply after 100 ms
                // waits 500 ms.
                long cost = System.currentTimeMillis() - lastRequestTime;
                if (cost <= 600) {
                    SystemClock.sleep(600 - cost);
                }
                try {
                    String json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);
                    String newVersion = jsonObject.getString("version");
                    Logger.log("header json = " + json);
                    // A new version is persisted through SceneEffectManager. With an unchanged
                    // version, the saved JSON is parsed instead of the response body.
                    if (!TextUtils.equals(newVersion, savedVersion)) {
                        SceneEffectManager.saveBannerJson(newVersion, json);
                    } else {
                        json = savedJson;
                    }

                    HomeBannerData data = new Gson().fromJson(json, HomeBannerData.class);
                    AnalyticsLogger.getInstance().logEvent("banner_fetch_success");
                    // When the parsed item list is missing or empty, the callback is not called.
                    if (data != null && data.items != null && data.items.size() > 0) {
                        callback.onBannersLoaded(normalizeHomeItems(data.items));
                    }
                } catch (Exception e) {
                    Bundle bundle = new Bundle();
                    bundle.putString("reason", "parse json error");
                    AnalyticsLogger.getInstance().sendEvent("banner_fetch_failure", bundle);
                    e.printStackTrace();
                    onFailure(null,null);
                }
            }
        });
    }

    /**
     * Returns the cache path for a banner image whether or not the download has finished, so the
     * file may not exist yet.
     */
    public static File getBannerImageFile(HomeCardItem bannerItem) {
        String fileName = getBannerFileName(bannerItem);
        File cacheDir = new File(StoragePaths.getRootDir() + "header/");
        FileUtils.createDir(cacheDir);
        return new File(cacheDir, fileName);
    }

    /**
     * Takes everything from the last slash to the end of the URL, slash included; a URL ending in
     * /img/a.png gives "/a.png". Returns null when the card or its URL is empty.
     */
    private static String getBannerFileName(HomeCardItem bannerItem) {
        String fileName = null;
        if (bannerItem != null && !TextUtils.isEmpty(bannerItem.bannerImageUrl)) {
            int lastIndex = bannerItem.bannerImageUrl.lastIndexOf("/");
            fileName = bannerItem.bannerImageUrl.substring(lastIndex, bannerItem.bannerImageUrl.length());
        }

        return fileName;
    }


}

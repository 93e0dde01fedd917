/*
 * Provides the list of makeup items from a remote feed and downloads and unpacks each item's zip
 * resource. loadMakeUpData answers in stages: it first replays the JSON cached in preferences,
 * then, when the network is up, requests the feed with the stored version. A response with a
 * different version is saved and delivered; an unchanged version or a failure counts as no update.
 * Callbacks that arrive while a load runs are queued by class key in pendingCallbacks and flushed
 * when the request ends. downloadMakeUp is independent of the list: it fetches a zip into a
 * per-type folder, extracts it into a per-uid folder and deletes the archive.
 */
package com.belbenia.old.white.happy.module.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.butterflies.shopping.util.FileUtils;
import com.butterflies.shopping.util.ZipUtils;
import com.google.gson.Gson;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.belbenia.old.white.happy.core.net.HttpClient;
import com.belbenia.old.white.happy.core.net.UrlBuilder;
import com.belbenia.old.white.happy.common.bean.MakeUpDataItem;
import com.belbenia.old.white.happy.common.bean.makeup.MakeUpNetData;
import com.belbenia.old.white.happy.common.bean.makeup.MakeUpNetData.MakeUpNetItemBean;
import com.belbenia.old.white.happy.common.utils.PrefsManager;

import app.recorder.storage.StoragePaths;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class MakeUpManager {

    private static MakeUpManager instance;
    /**
     * True from the first load until the request fails or returns an empty or null list; it sends
     * later callers to the queue.
     */
    private boolean loading = false;
    /**
     * Set once a network result arrives; after that every call answers straight from makeUpItems.
     */
    private boolean loaded = false;
    private List<MakeUpNetItemBean> makeUpItems;
    /**
     * One queued callback per caller class; a second put for the same class replaces the first.
     */
    private HashMap<Class<?>, DataCallback> pendingCallbacks = new HashMap<>();

    private MakeUpManager() {
    }


    public static MakeUpManager getInstance() {
        if (instance == null) {
            synchronized (MakeUpManager.class) {
                if (instance == null) {
                    instance = new MakeUpManager();
                }
            }
        }
        return instance;
    }

    /**
     * reportFailure selects the mode: false falls back to the cached JSON (or null) on failure and
     * to lastJson when the version is unchanged; true sends both cases to failureCallback.
     */
    private static void requestMakeUpData(final String lastJson, final DataCallback dataCallback, final boolean reportFailure, final FailureCallback failureCallback) {
        String version = PrefsManager.getInstance().getString("makeupVersion");
        HashMap<String, String> params = new HashMap<>();
        // With no cached JSON an empty version is sent, even if a version is stored.
        if (TextUtils.isEmpty(lastJson)) {
            params.put("version", "");
        } else {
            if (!TextUtils.isEmpty(version)) {
                params.put("version", version);
            } else {
                params.put("version", "");
            }
        }
        params.put("code", "makeup");
        HttpClient.getInstance().request(UrlBuilder.build("https://feed.example/camera/page/camera_bytedance", params), new Callback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                if (!reportFailure) {
                    final String json = PrefsManager.getInstance().getString("makeupJson");
                    if (!TextUtils.isEmpty(json)) {
                        MakeUpNetData netData = new Gson().fromJson(json, MakeUpNetData.class);
                        if (dataCallback != null) {
                            dataCallback.onData(netData.items);
                        }
                    } else {
                        if (dataCallback != null) {
                            dataCallback.onData(null);
                        }
                    }
                } else {
                    if (failureCallback != null) {
                        failureCallback.onFailure();
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    String json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);
                    String newVersion = jsonObject.getString("version");
                    // Compares with the stored version; on a change both preference keys are
                    // written together so the saved JSON and version match.
                    if (!TextUtils.equals(newVersion, version)) {
                        PrefsManager.getInstance().putString("makeupVersion", newVersion);
                        PrefsManager.getInstance().putString("makeupJson", json);

                        MakeUpNetData netData = new Gson().fromJson(json, MakeUpNetData.class);
                        if (dataCallback != null) {
                            dataCallback.onData(netData.items);
                        }
                    } else {
                        if (!reportFailure) {
                            MakeUpNetData netData = new Gson().fromJson(lastJson, MakeUpNetData.class);
                            if (dataCallback != null) {
                                dataCallback.onData(netData.items);
                            }
                        } else {
                            if (failureCallback != null) {
                                failureCallback.onFailure();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Read or parse errors take the same path as a network failure, with null
                    // arguments.
                    onFailure(null, null);
                }
            }
        });
    }

    public static void downloadMakeUp(MakeUpDataItem item, DownloadCallback downloadCallback) {
        // The final folder is the makeup dir, then type, separator and uid; if it is already
        // reported ready, success is returned without downloading.
        final String makeUpDir = StoragePaths.getMakeupDir() + item.type + File.separator  + item.uid;
        boolean downloaded = StyleResourceManager.isResourceReady(makeUpDir);
        if (!downloaded) {
            final String downDir = StoragePaths.getMakeupDir() + item.type + File.separator;
            DownloadTask task;
            // Both branches build the same task; on Android Q and later a priority of 1 is also
            // set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                DownloadTask.Builder builder = new DownloadTask.Builder(item.zipUrl, new File(downDir));
                builder.setPriority(1);
                builder.setFilename(item.uid + ".zip");
                task = builder.build();
            } else {
                DownloadTask.Builder builder = new DownloadTask.Builder(item.zipUrl, new File(downDir));
                builder.setFilename(item.uid + ".zip");
                task = builder.build();
            }
            task.enqueue(new com.belbenia.old.white.happy.core.listener.DownloadCallback() {
                @Override
                public void onTaskEnd(@NonNull DownloadTask task, @NonNull EndCause status, @Nullable Exception e) {
                    if (status == EndCause.COMPLETED) {
                        // Matches the filename given to the builder: downDir + uid + ".zip".
                        String path = downDir + item.uid + ".zip";
                        try {
                            FileUtils.createDir(makeUpDir);
                            ZipUtils.unzip(path, makeUpDir);
                            FileUtils.delete(path);
                            if (downloadCallback != null) {
                                downloadCallback.onResult(true);
                            }
                        } catch (Exception ex){
                            ex.printStackTrace();
                            // On an extraction error the partly filled folder is deleted and
                            // failure reported.
                            FileUtils.delete(makeUpDir);
                            if (downloadCallback != null) {
                                downloadCallback.onResult(false);
                            }
                        }
                    } else {
                        // Any end cause other than COMPLETED reports failure.
                        if (downloadCallback != null) {
                            downloadCallback.onResult(false);
                        }
                    }
                }
            });
        } else {
            if (downloadCallback != null) {
                downloadCallback.onResult(true);
            }
        }
    }

    public void loadMakeUpData(Context context, Class<?> key, DataCallback callback) {
        if (loaded) {
            if (callback != null) {
                callback.onData(makeUpItems);
            }
        } else {
            if (loading) {
                // A caller not yet queued gets the current list, which may be cached or null, at
                // once and is then queued, so it can be called twice.
                if (!pendingCallbacks.containsKey(key) && callback != null) {
                    callback.onData(makeUpItems);
                }
                // Rechecks loaded under the lock the success path sets it under, so a result that
                // lands in between is delivered instead of being queued forever.
                synchronized (MakeUpManager.class) {
                    if (loaded) {
                        if (callback != null) {
                            callback.onData(makeUpItems);
                        }
                    } else {
                        if (callback != null) {
                            pendingCallbacks.put(key, callback);
                        }
                    }
                }
            } else {
                // Set first so calls arriving during this load take the queued branch.
                loading = true;
                String lastJson = PrefsManager.getInstance().getString("makeupJson");
                try {
                    if (!TextUtils.isEmpty(lastJson)) {
                        MakeUpNetData netData = new Gson().fromJson(lastJson, MakeUpNetData.class);
                        // The cached list is served first; the network result replaces it later.
                        makeUpItems = netData.items;
                        if (callback != null) {
                            callback.onData(makeUpItems);
                        }
                    }
                } catch (Exception e) {
                    makeUpItems = null;
                    e.printStackTrace();
                    if (callback != null) {
                        // A corrupt cache gives the caller an empty list while makeUpItems stays
                        // null.
                        callback.onData(new ArrayList<>());
                    }
                }

                if (MediaUtils.isNetworkConnected(context)) {
                    if (callback != null) {
                        // Queued so the same callback also gets the fresh list, after any cached
                        // one it already received.
                        pendingCallbacks.put(key, callback);
                    }
                    requestMakeUpData(lastJson, new DataCallback() {
                        @Override
                        public void onData(List<MakeUpNetItemBean> makeUpNetItemBeans) {
                            // loaded becomes true even for a null or empty list, which later calls
                            // then receive directly.
                            makeUpItems = makeUpNetItemBeans;
                            synchronized (MakeUpManager.class) {
                                loaded = true;
                            }
                            for (DataCallback pending : pendingCallbacks.values()) {
                                if (pending != null) {
                                    pending.onData(makeUpNetItemBeans);
                                }
                            }
                            pendingCallbacks.clear();

                            if (makeUpNetItemBeans == null || makeUpNetItemBeans.size() == 0) {
                                loading = false;
                            }
                        }
                    }, true, new FailureCallback() {
                        @Override
                        public void onFailure() {
                            // loaded stays false, so the next call tries again; queued callers get
                            // whatever the cache held.
                            loading = false;
                            for (DataCallback pending : pendingCallbacks.values()) {
                                if (pending != null) {
                                    pending.onData(makeUpItems);
                                }
                            }
                            pendingCallbacks.clear();
                        }
                    });
                } else {
                    // Offline: with a cache the callback already got it above; without one it gets
                    // makeUpItems, which is null, e.g. a first launch with no network gets
                    // onData(null).
                    loading = false;
                    if (TextUtils.isEmpty(lastJson)) {
                        if (callback != null) {
                            callback.onData(makeUpItems);
                        }
                    }
                }
            }

        }

    }

    public interface DataCallback {
        void onData(List<MakeUpNetItemBean> makeUpNetItemBeans);
    }

    private interface FailureCallback {
        void onFailure();
    }

    public interface DownloadCallback {
        void onResult(boolean success);
    }
}

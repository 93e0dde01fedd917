/*
 * Keeps the process-wide scene catalogue in static fields and drives scene downloads. loadScenes
 * rebuilds sceneTabs from the JSON saved by saveSceneJson and from the downloaded details in the
 * database, filling effectCache and adding the my-scenes and recent tabs. startDownload requests a
 * scene's detail and hands off to SceneDetailCallback, AudioDownloadCallback, ZipDownloadCallback
 * and UnzipTask in turn. pendingDownloads maps each running uid to the DownloadRecord whose
 * listener gets the result, and getSceneDir, parseFile and isListenerGone are the helpers those
 * callbacks use.
 */
package com.belbenia.old.white.happy.module.capture2;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.butterflies.shopping.util.FileUtils;
import com.butterflies.shopping.util.ActionDialogs;
import com.google.gson.Gson;
import com.belbenia.old.white.happy.MainApplication;
import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.db.CollectSceneDbManager;
import com.belbenia.old.white.happy.core.net.HttpClient;
import com.belbenia.old.white.happy.core.net.UrlBuilder;
import com.belbenia.old.white.happy.common.bean.netbean.BaseEffect;
import com.belbenia.old.white.happy.common.bean.netbean.GetSceneDetailBean;
import com.belbenia.old.white.happy.common.bean.netbean.SceneDetail;
import com.belbenia.old.white.happy.common.bean.netbean.SenceEffect;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.common.utils.PrefsManager;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.FaceUPropView2;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.SceneAudioDownloader;
import com.belbenia.old.white.happy.module.capture2.widget.ImmersiveDialog;
import com.belbenia.old.white.happy.module.other.DownloadAdActivity;
import com.sweet.foryou.camera.R;
import app.recorder.storage.StoragePaths;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SceneEffectManager {
    /**
     * Tabs in display order; loadSceneJson replaces this list, and loadScenes edits and extends
     * it.
     */
    public static List<SenceEffect.ItemsBean> sceneTabs = new ArrayList<>();
    public static BaseEffect currentEffect;
    /**
     * Maps each uid to the single BaseEffect instance shared by every tab; it is rebuilt on each
     * loadScenes.
     */
    private static HashMap<String, BaseEffect> effectCache = new HashMap<>();
    public static HashMap<String, Long> effectTimestamps = new HashMap<>();
    /**
     * Maps the uid of each running download to its record. Entries are added when a detail
     * response arrives and removed when the chain ends or fails.
     */
    public static HashMap<String, DownloadRecord> pendingDownloads = new HashMap<>();

    public interface SceneLoadListener {
        void onCompleted();
        void onDetailUpdated(SceneDetail detail);
        void onFilePathReady(SceneDetail detail, String path);
    }

    /**
     * Pairs the effect whose status is updated with a weak listener, so a pending download does
     * not hold a closed screen in memory.
     */
    public static class DownloadRecord {
        public BaseEffect effect;
        public WeakReference<SceneLoadListener> callback;
    }

    /**
     * Copies the effects into a new tab and inserts it at position, shifting later tabs to the
     * right.
     */
    private static void addSceneTab(ArrayList<BaseEffect> effects, String tabName, int position) {
        SenceEffect.ItemsBean tab = new SenceEffect.ItemsBean();
        tab.title = tabName;
        tab.list = new ArrayList<>();
        tab.list.addAll(effects);
        sceneTabs.add(position, tab);
    }

    /**
     * A scene is ready when its folder exists and has at least one entry. For effects with audio,
     * the audio file for its url and md5 must also be present.
     */
    public static boolean isSceneReady(Context context, BaseEffect effect) {
        if (effect == null) {
            return false;
        }
        SceneDetail detail = effect.sceneDetail;
        if (detail == null) {
            return false;
        }
        File dir = getSceneDir(detail);
        if (dir == null || !dir.exists() || !FileUtils.isDir(dir)) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files == null || files.length <= 0) {
            return false;
        }
        if (effect.hasAudio) {
            if (TextUtils.isEmpty(detail.audioUrl)) {
                return false;
            }
            File audioFile = SceneAudioDownloader.getSceneAudioFile(context, detail.audioUrl, detail.audioMd5);
            if (SceneAudioDownloader.isMissingFile(audioFile)) {
                return false;
            }
        }
        return true;
    }

    public static void downloadWithView(FaceUPropView2 scenePreview, BaseEffect effect, final Activity activity, final WeakReference<SceneLoadListener> callback, boolean showAdTransition) {
        Context appContext = activity.getApplicationContext();
        File audioDir = SceneAudioDownloader.getSceneAudioDir(appContext);
        // No dialog is attached here, so progress is reported through MainProcessHelper.
        ImmersiveDialog[] dialogRef = new ImmersiveDialog[1];
        String sceneId = effect.uid;

        if (showAdTransition) {
            DownloadAdActivity.start(activity, effect.imageUrl, sceneId);
        }

        startDownload(effect, activity, appContext, audioDir, callback, -1, dialogRef, sceneId);
    }

    /**
     * Reuses the pending record for this uid when one exists, so the effect being downloaded stays
     * the same object and only the listener changes. A new record enters pendingDownloads only
     * when the detail response arrives.
     */
    public static void startDownload(BaseEffect effect, Activity activity, Context appContext, File audioDir, WeakReference<SceneLoadListener> callback, int displayType, ImmersiveDialog[] dialogRef, String sceneId) {
        effect.setStatus(2);

        DownloadRecord existingRecord = pendingDownloads.get(effect.uid);
        BaseEffect targetEffect;
        if (existingRecord != null) {
            targetEffect = existingRecord.effect;
        } else {
            existingRecord = new DownloadRecord();
            effect.setStatus(2);
            existingRecord.effect = effect;
            targetEffect = effect;
        }
        existingRecord.callback = callback;

        Bundle logParams = new Bundle();
        logParams.putString("sceneId", targetEffect.uid);
        // -1, as passed by downloadWithView, keeps cameraPos out of the analytics event.
        if (displayType != -1) {
            logParams.putInt("cameraPos", displayType);
        }
        AnalyticsLogger.getInstance().sendEvent("common_download_sticker", logParams);

        HashMap<String, Object> metadata = new HashMap<>();
        HashMap<String, String> data = new HashMap<>();
        data.put("uid", targetEffect.uid);
        data.put("version", targetEffect.version);
        metadata.put("code", "scene");
        // The request carries the uid and version as a JSON string under data, with code set to
        // scene.
        metadata.put("data", new Gson().toJson(data));

        HttpClient.getInstance().request(
                UrlBuilder.build("https://feed.example/camera/data/detail", metadata),
                new SceneDetailCallback(MainApplication.getInstance(), GetSceneDetailBean.class, targetEffect, existingRecord, dialogRef, sceneId, audioDir, appContext));
    }

    /**
     * Returns the unpacked folder for a detail. It returns null when the path is empty, when the
     * folder is missing, or when the folder lies under external storage without storage
     * permission.
     */
    public static File getSceneDir(SceneDetail detail) {
        if (detail == null || TextUtils.isEmpty(detail.downloadPath)) {
            return null;
        }

        if (detail.downloadPath.startsWith(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            if (ActionDialogs.isPermissionDenied("STORAGE")) {
                Logger.log("老版本下载的贴纸 还没有存储权限 直接重新下载");
                return null;
            }
        }

        // Callers save the detail while downloadPath still names the zip, so a stored path such as
        // .../abc.zip is first tried as the folder .../abc.
        if (detail.downloadPath.endsWith(".zip")) {
            String legacyPath = detail.downloadPath.substring(0, detail.downloadPath.lastIndexOf("."));
            File legacyDir = new File(legacyPath);
            if (legacyDir.exists() && legacyDir.isDirectory()) {
                return legacyDir;
            }
        }

        File sceneDir = new File(detail.downloadPath);
        if (!sceneDir.exists() || !sceneDir.isDirectory()) {
            return null;
        }
        return sceneDir;
    }

    public static boolean hasCachedEffect(String effectId) {
        return effectCache.containsKey(effectId);
    }

    /**
     * Each call starts again from the saved JSON, so tabs added by an earlier call are dropped and
     * rebuilt rather than duplicated.
     */
    public static void loadScenes(Context context) {
        effectCache.clear();
        HashMap<String, SceneDetail> downloadedDetails = new HashMap<>();
        List<SceneDetail> allDetails = NoxCleanerDbManager.getInstance().getSceneDetailDao().loadAll();
        for (SceneDetail detail : allDetails) {
            // Only finished downloads (status 1) are kept; every other row is deleted from the
            // database.
            if (detail.status != 1) {
                NoxCleanerDbManager.getInstance().getSceneDetailDao().delete(detail);
                continue;
            }
            downloadedDetails.put(detail.uid, detail);
        }

        loadSceneJson();

        effectTimestamps.clear();
        // The delete item gets the largest possible timestamp, next to the collection times read
        // from CollectSceneDbManager.
        effectTimestamps.put(BaseEffect.UID_ITEM_DELETE, Long.MAX_VALUE);
        effectTimestamps.putAll(CollectSceneDbManager.getInstance().getTimeStamps());

        ArrayList<BaseEffect> myScenesList = new ArrayList<>();
        BaseEffect deleteEffect = new BaseEffect();
        deleteEffect.uid = BaseEffect.UID_ITEM_DELETE;
        myScenesList.add(deleteEffect);

        ArrayList<BaseEffect> recentScenesList = new ArrayList<>();
        ArrayList<BaseEffect> allScenesList = new ArrayList<>();

        // 15 days in milliseconds: 15 × 86,400,000 = 1,296,000,000.
        long fifteenDaysAgo = System.currentTimeMillis() - 15L * 24 * 60 * 60 * 1000;
        int insertPosition = 0;

        for (SenceEffect.ItemsBean tab : sceneTabs) {
            // A hot tab moves the recent tab's insert index from 0 to 1. Hot, reserved and pro
            // tabs are filled in the second pass.
            if (tab.code.startsWith("camera_scenes_hot_bytedance")) {
                insertPosition = 1;
                continue;
            }
            if (tab.code.startsWith("camera_scenes_reserved_") || tab.code.startsWith("camera_scenes_pro_bytedance")) {
                continue;
            }

            for (Iterator<BaseEffect> iter = tab.list.iterator(); iter.hasNext(); ) {
                BaseEffect effect = iter.next();
                // Paid effects are still cached, so hot, reserved and pro tabs can list them, but
                // they are removed from this tab.
                effectCache.put(effect.uid, effect);
                if (effect.isPaid) {
                    iter.remove();
                }

                SceneDetail cachedDetail = downloadedDetails.get(effect.uid);
                if (cachedDetail == null) {
                    continue;
                }
                effect.setStatus(cachedDetail.status);
                effect.sceneDetail = cachedDetail;

                try {
                    // A cached detail for a different version is stale: its files are deleted and
                    // the effect is reset to not downloaded.
                    if (!TextUtils.equals(effect.version, cachedDetail.version)) {
                        if (!TextUtils.isEmpty(cachedDetail.downloadPath)) {
                            FileUtils.deleteFile(cachedDetail.downloadPath);
                        }
                        effect.setStatus(0);
                        effect.sceneDetail = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Rebuilds these tabs from the cached instances so they share status and detail with the
        // regular tabs. Uids never seen in a regular tab are dropped.
        for (SenceEffect.ItemsBean tab : sceneTabs) {
            if (tab.code.startsWith("camera_scenes_hot_bytedance") || tab.code.startsWith("camera_scenes_reserved_") || tab.code.startsWith("camera_scenes_pro_bytedance")) {
                List<BaseEffect> oldList = tab.list;
                tab.list = new ArrayList<>();

                for (BaseEffect effect : oldList) {
                    BaseEffect cachedEffect = effectCache.get(effect.uid);
                    if (cachedEffect != null) {
                        tab.list.add(cachedEffect);
                    }
                }
            }
        }

        for (BaseEffect effect : effectCache.values()) {
            SceneDetail detail = effect.sceneDetail;
            if (detail != null) {
                effect.setStatus(detail.status);
                if (detail.status == 1) {
                    myScenesList.add(effect);
                }
            }

            // Effects without a time are left out of both the recent list and the fill list.
            if (effect.time <= 0L) {
                continue;
            }
            if (effect.time > fifteenDaysAgo) {
                recentScenesList.add(effect);
            } else {
                allScenesList.add(effect);
            }
        }

        if (recentScenesList.size() > 0) {
            // Tops the recent list up to 15 from older effects; for example, 4 recent and 30 older
            // adds 11. The timestamp ordering flag is set only around each sort and cleared
            // afterwards.
            if (recentScenesList.size() < 15) {
                BaseEffect.comparableByTimeStamp = true;
                Collections.sort(allScenesList);
                BaseEffect.comparableByTimeStamp = false;
                int fillCount = Math.min(allScenesList.size(), 15 - recentScenesList.size());
                for (int i = 0; i < fillCount; i++) {
                    recentScenesList.add(allScenesList.get(i));
                }
            }

            BaseEffect.comparableByTimeStamp = true;
            Collections.sort(recentScenesList);
            BaseEffect.comparableByTimeStamp = false;
            addSceneTab(recentScenesList, context.getResources().getString(R.string.scene_tab_new), insertPosition);
        }

        // The my tab is inserted last, at index 0, so it ends up first and pushes the recent tab
        // one place to the right.
        if (effectCache.size() > 0) {
            Collections.sort(myScenesList);
            addSceneTab(myScenesList, context.getResources().getString(R.string.scene_tab_my), 0);
        }
    }

    /**
     * Returns true for a cleared reference, a finishing or destroyed Activity, a Fragment not
     * attached to an Activity, and any listener that is neither an Activity nor a Fragment.
     */
    static boolean isListenerGone(WeakReference<SceneLoadListener> callback) {
        SceneLoadListener listener = callback.get();
        if (listener == null) {
            return true;
        }

        if (listener instanceof Activity) {
            Activity activity = (Activity) listener;
            return activity.isFinishing() || activity.isDestroyed();
        }
        if (listener instanceof Fragment) {
            Fragment fragment = (Fragment) listener;
            return !fragment.isAdded() || fragment.isDetached() || fragment.getActivity() == null;
        }
        return true;
    }

    private static boolean isCurrentScene(String sceneId) {
        return currentEffect != null && !TextUtils.isEmpty(currentEffect.uid) && currentEffect.uid.equals(sceneId);
    }

    /**
     * Marks the detail as downloaded and points downloadPath at the unpacked folder, in memory
     * only. It then notifies the listener; onFilePathReady goes out only for the current scene and
     * only when the folder has files.
     */
    public static void parseFile(SceneDetail detail, WeakReference<SceneLoadListener> callback, boolean isBackground) {
        File sceneDir = getSceneDir(detail);
        Logger.log("parseFile dir");
        if (sceneDir == null || !sceneDir.exists()) {
            return;
        }

        File[] files = sceneDir.listFiles();

        detail.status = 1;
        detail.downloadPath = sceneDir.getAbsolutePath();

        // In background mode, a gone listener stops here, after the detail has already been
        // updated.
        if (isBackground && isListenerGone(callback)) {
            return;
        }

        SceneLoadListener listener = callback.get();
        // onDetailUpdated is sent only in foreground mode and does not check whether the listener
        // is still alive.
        if (!isBackground && listener != null) {
            listener.onDetailUpdated(detail);
        }

        if (files == null || files.length == 0) {
            return;
        }

        if (!isCurrentScene(detail.uid) || sceneDir == null || !sceneDir.exists() || listener == null) {
            return;
        }
        listener.onFilePathReady(detail, sceneDir.getAbsolutePath());
    }

    /**
     * Names the zip after the last path segment of the uid (for example, uid abc gives abc.zip)
     * and appends it directly to the download directory string. Any old file with that name is
     * deleted, and the detail is saved with status 2 pointing at the zip.
     */
    static File ensureDownloadPath(SceneDetail detail) {
        String sceneName = new File(detail.uid).getName() + ".zip";
        FileUtils.createDir(StoragePaths.getDownloadDir());
        StoragePaths.prepareDownloadDir();

        File zipFile = new File(StoragePaths.getDownloadDir() + sceneName);

        if (zipFile.exists()) {
            boolean deleted = zipFile.delete();
            Logger.log("delete1 = " + deleted);
        }

        Logger.log("downloadFile = " + zipFile.getAbsolutePath());

        detail.downloadPath = zipFile.getAbsolutePath();
        detail.status = 2;
        NoxCleanerDbManager.getInstance().replaceSceneDetail(detail);

        return zipFile;
    }

    public static void loadSceneJson() {
        String jsonData = PrefsManager.getInstance().getString("sceneJson");
        Gson gson = new Gson();
        SenceEffect effect = null;
        // A parse failure is swallowed and treated the same as having no saved catalogue.
        try {
            effect = gson.fromJson(jsonData, SenceEffect.class);
        } catch (Exception e) {
        }

        if (effect == null || effect.items == null || effect.items.isEmpty()) {
            // nothing saved yet: the tabs an earlier load built (my scenes, recent) do not stay as served ones
            sceneTabs.clear();
            return;
        }

        sceneTabs.clear();
        sceneTabs.addAll(effect.items);
    }

    public static void saveBannerJson(String version, String json) {
        PrefsManager.getInstance().putString("bannerVersion", version);
        PrefsManager.getInstance().putString("bannerJson", json);
    }

    /**
     * sceneJson is the key that loadSceneJson reads back.
     */
    public static void saveSceneJson(String version, String json) {
        PrefsManager.getInstance().putString("sceneVersion_pro", version);
        PrefsManager.getInstance().putString("sceneJson", json);
    }
}

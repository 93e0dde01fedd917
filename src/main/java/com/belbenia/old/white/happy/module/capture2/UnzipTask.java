/*
 * Unpacks a downloaded scene zip into the download directory and finishes the chain that
 * ZipDownloadCallback started. doInBackground returns the unzip result, and onSuccess receives it.
 * The zip is deleted in both cases; then either the effect is marked downloaded and its listener
 * told, or the partly unpacked folder is removed and the failure reported. All state is read
 * through zipCallback.audioCallback and its detailCallback, and progress goes to 99 after
 * unzipping and 100 on success.
 */
package com.belbenia.old.white.happy.module.capture2;

import com.butterflies.shopping.util.FileUtils;
import com.butterflies.shopping.util.AsyncTaskUtils;
import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.common.ad.MainProcessHelper;
import com.belbenia.old.white.happy.common.bean.event.DownloadCompleteEvent;
import com.belbenia.old.white.happy.common.bean.event.DownloadErrorEvent;
import com.belbenia.old.white.happy.common.bean.netbean.BaseEffect;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;

import app.recorder.storage.StoragePaths;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

class UnzipTask extends AsyncTaskUtils.Task<Boolean> {
    final ZipDownloadCallback zipCallback;

    UnzipTask(ZipDownloadCallback cb) {
        this.zipCallback = cb;
    }

    @Override
    public Boolean doInBackground() {
        // Extracts the zip named by detail.downloadPath, as set by ensureDownloadPath. getSceneDir
        // later looks for the folder beside the zip, under the same name without .zip.
        return com.belbenia.old.white.happy.common.utils.FileUtils.unzip(
                this.zipCallback.audioCallback.detail.downloadPath,
                StoragePaths.getDownloadDir());
    }

    @Override
    public void onSuccess(Boolean success) {
        if (this.zipCallback.audioCallback.detailCallback.dialogHolder[0] != null) {
            this.zipCallback.audioCallback.detailCallback.dialogHolder[0].onSelect(99);
        } else {
            MainProcessHelper.getInstance().reportAdClose(
                    this.zipCallback.audioCallback.detailCallback.effectUid,
                    0, 99);
        }

        // The zip is removed on success and failure alike; downloadPath still names it until
        // parseFile rewrites it.
        com.butterflies.shopping.util.FileUtils.deleteFile(
                this.zipCallback.audioCallback.detail.downloadPath);

        if (success.booleanValue()) {
            // As in AudioDownloadCallback, the newest record from the map wins, with the request's
            // own record as the fallback.
            SceneEffectManager.DownloadRecord dlRecord =
                    SceneEffectManager.pendingDownloads.remove(this.zipCallback.audioCallback.detailCallback.effect.uid);
            if (dlRecord == null) {
                dlRecord = this.zipCallback.audioCallback.detailCallback.record;
            }
            BaseEffect effect = dlRecord.effect;
            WeakReference<SceneEffectManager.SceneLoadListener> callback = dlRecord.callback;

            // The detail is saved with the zip path; parseFile then switches downloadPath to the
            // folder in memory.
            this.zipCallback.audioCallback.detail.status = 1;
            effect.setStatus(1);
            effect.sceneDetail = this.zipCallback.audioCallback.detail;
            effect.sceneDetail.downloadTimeStamp = System.currentTimeMillis();
            NoxCleanerDbManager.getInstance().replaceSceneDetail(
                    this.zipCallback.audioCallback.detail);

            EventBus.getDefault().post(new DownloadCompleteEvent(effect.uid, effect.version));
            SceneEffectManager.parseFile(this.zipCallback.audioCallback.detail, callback, false);

            if (!SceneEffectManager.isListenerGone(callback)) {
                SceneEffectManager.SceneLoadListener listener = callback.get();
                if (listener != null) {
                    listener.onCompleted();
                }
            }

            if (this.zipCallback.audioCallback.detailCallback.dialogHolder[0] != null) {
                this.zipCallback.audioCallback.detailCallback.dialogHolder[0].onSelect(100);
                this.zipCallback.audioCallback.detailCallback.dialogHolder[0].onPositive();
            } else {
                MainProcessHelper.getInstance().reportAdClick(
                        this.zipCallback.audioCallback.detailCallback.effectUid,
                        1, 100);
            }
        } else {
            if (this.zipCallback.audioCallback.detail != null) {
                // getSceneDir strips .zip from the path, so this finds and deletes a partly
                // extracted folder.
                File sceneDir = SceneEffectManager.getSceneDir(this.zipCallback.audioCallback.detail);
                if (sceneDir != null) {
                    FileUtils.deleteFile(sceneDir);
                }
            }

            // Removing the entry lets the next startDownload for this uid start a fresh chain.
            SceneEffectManager.pendingDownloads.remove(
                    this.zipCallback.audioCallback.detailCallback.effect.uid);
            AnalyticsLogger.getInstance().logDownloadFailure(
                    this.zipCallback.audioCallback.detailCallback.effect.uid,
                    0, "解压失败",
                    this.zipCallback.audioCallback.detail.resUrl);
            EventBus.getDefault().post(new DownloadErrorEvent(
                    this.zipCallback.audioCallback.detailCallback.effect.uid));

            if (this.zipCallback.audioCallback.detailCallback.dialogHolder[0] != null) {
                this.zipCallback.audioCallback.detailCallback.dialogHolder[0].onNegative();
            } else {
                MainProcessHelper.getInstance().reportAdShow(
                        this.zipCallback.audioCallback.detailCallback.effectUid,
                        2, 0);
            }
        }
    }
}

/*
 * Handles the audio download step of a scene download. Once the audio is in place, it either
 * fetches and unpacks the scene archive through ZipDownloadCallback or finishes at once by reusing
 * a folder that is already unpacked. It reads its shared state through the SceneDetailCallback
 * that created it: the one-slot dialog holder, the effect uid and the fallback DownloadRecord.
 * Progress goes to the dialog when one is held and otherwise to MainProcessHelper, moving through
 * a 10 to 55 band while audio downloads and reaching 100 on finish.
 */
package com.belbenia.old.white.happy.module.capture2;

import com.belbenia.old.white.happy.db.NoxCleanerDbManager;
import com.belbenia.old.white.happy.core.listener.DownloadCallback;
import com.belbenia.old.white.happy.common.ad.MainProcessHelper;
import com.belbenia.old.white.happy.common.bean.event.DownloadCompleteEvent;
import com.belbenia.old.white.happy.common.bean.event.DownloadErrorEvent;
import com.belbenia.old.white.happy.common.bean.netbean.BaseEffect;
import com.belbenia.old.white.happy.common.bean.netbean.SceneDetail;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.SceneAudioDownloader;

import java.io.File;
import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

class AudioDownloadCallback extends DownloadCallback {
    /**
     * The request callback that started this download; its dialogHolder, effectUid, effect and
     * record are read on every event.
     */
    final SceneDetailCallback detailCallback;
    final SceneDetail detail;

    AudioDownloadCallback(SceneDetailCallback cb, SceneDetail detail) {
        this.detailCallback = cb;
        this.detail = detail;
    }

    @Override
    public void onComplete() {
        if (this.detailCallback.dialogHolder[0] != null) {
            this.detailCallback.dialogHolder[0].onSelect(55);
        } else {
            MainProcessHelper.getInstance().reportAdClose(this.detailCallback.effectUid, 0, 55);
        }

        // ensureDownloadPath deletes any old zip, points detail.downloadPath at the new zip and
        // saves status 2. getSceneDir must run after it, because it strips the .zip suffix from
        // that path to find the unpacked folder.
        File downloadFile = SceneEffectManager.ensureDownloadPath(this.detail);
        File sceneDir = SceneEffectManager.getSceneDir(this.detail);

        // An already unpacked version "1" scene is reused instead of downloading the archive again.
        if (sceneDir == null || SceneAudioDownloader.isEmptyFile(sceneDir) || !"1".equals(this.detail.version)) {
            // The archive goes into the zip's own folder, the same download directory that
            // UnzipTask later extracts into.
            File destDir = downloadFile.getParentFile();
            SceneAudioDownloader.getInstance().downloadFile(downloadFile, destDir, this.detail.resUrl,
                    new ZipDownloadCallback(this));
            return;
        }

        // A repeated request may have swapped the record in the map (see
        // SceneDetailCallback.onSuccess), so the newest listener is the one told. The record
        // captured at request time is the fallback when the entry is already gone.
        SceneEffectManager.DownloadRecord downloadRecord = SceneEffectManager.pendingDownloads.remove(this.detailCallback.effect.uid);
        if (downloadRecord == null) {
            downloadRecord = this.detailCallback.record;
        }
        BaseEffect effect = downloadRecord.effect;
        WeakReference<SceneEffectManager.SceneLoadListener> callback = downloadRecord.callback;

        // Status 1 marks the scene as downloaded. The detail is saved before parseFile, which then
        // rewrites downloadPath in memory to the unpacked folder.
        this.detail.status = 1;
        effect.setStatus(1);
        effect.sceneDetail = this.detail;
        effect.sceneDetail.downloadTimeStamp = System.currentTimeMillis();
        NoxCleanerDbManager.getInstance().replaceSceneDetail(this.detail);

        EventBus.getDefault().post(new DownloadCompleteEvent(effect.uid, effect.version));
        SceneEffectManager.parseFile(this.detail, callback, false);

        // onCompleted reaches only a listener that is a live Activity or an attached Fragment,
        // because isListenerGone returns true for any other kind.
        if (!SceneEffectManager.isListenerGone(callback)) {
            SceneEffectManager.SceneLoadListener listener = callback.get();
            if (listener != null) {
                listener.onCompleted();
            }
        }

        if (this.detailCallback.dialogHolder[0] != null) {
            this.detailCallback.dialogHolder[0].onSelect(100);
            this.detailCallback.dialogHolder[0].onPositive();
        } else {
            MainProcessHelper.getInstance().reportAdClick(this.detailCallback.effectUid, 1, 100);
        }
    }

    @Override
    public void onProgress(int progress) {
        if (this.detailCallback.dialogHolder[0] != null) {
            // Maps audio progress into the 10 to 55 band: for example, 50 gives round(22.5) + 10 =
            // 33, and 100 gives 55.
            this.detailCallback.dialogHolder[0].onSelect(Math.round(((float) progress) * 0.45f) + 10);
        } else {
            MainProcessHelper.getInstance().reportAdClose(this.detailCallback.effectUid, 0, Math.round(((float) progress) * 0.45f) + 10);
        }
    }

    @Override
    public void onError(int index, String value) {
        // Dropping the pending entry lets a later startDownload for this uid start the download
        // again, instead of only swapping the record.
        SceneEffectManager.pendingDownloads.remove(this.detailCallback.effect.uid);
        AnalyticsLogger.getInstance().logDownloadFailure(this.detailCallback.effect.uid, 0, "音频下载失败", this.detail.resUrl);
        EventBus.getDefault().post(new DownloadErrorEvent(this.detailCallback.effect.uid));
        if (this.detailCallback.dialogHolder[0] != null) {
            this.detailCallback.dialogHolder[0].onNegative();
        } else {
            MainProcessHelper.getInstance().reportAdShow(this.detailCallback.effectUid, 2, 0);
        }
    }
}

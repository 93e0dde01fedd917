/*
 * Follows the scene archive download started by AudioDownloadCallback and hands the finished zip
 * to UnzipTask. Progress moves through the 55 to 95 band while downloading and is set to 95 on
 * completion. Errors drop the pending entry and report a failure in the same way as the audio
 * step, under their own label.
 */
package com.belbenia.old.white.happy.module.capture2;

import android.os.Bundle;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.belbenia.old.white.happy.core.listener.DownloadCallback;
import com.belbenia.old.white.happy.common.ad.MainProcessHelper;
import com.belbenia.old.white.happy.common.bean.event.DownloadErrorEvent;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;

import org.greenrobot.eventbus.EventBus;

class ZipDownloadCallback extends DownloadCallback {
    final AudioDownloadCallback audioCallback;

    ZipDownloadCallback(AudioDownloadCallback cb) {
        this.audioCallback = cb;
    }

    @Override
    public void onComplete() {
        if (this.audioCallback.detailCallback.dialogHolder[0] != null) {
            this.audioCallback.detailCallback.dialogHolder[0].onSelect(95);
        } else {
            MainProcessHelper.getInstance().reportAdClose(this.audioCallback.detailCallback.effectUid, 0, 95);
        }

        Bundle evtParams = new Bundle();
        evtParams.putString("sceneId", this.audioCallback.detail.uid);
        AnalyticsLogger.getInstance().sendEvent("common_download_success", evtParams);

        // Unzipping runs through AsyncTaskUtils; UnzipTask finishes the chain and clears the
        // pending entry.
        AsyncTaskUtils.execute(new UnzipTask(this));
    }

    @Override
    public void onProgress(int progress) {
        if (this.audioCallback.detailCallback.dialogHolder[0] != null) {
            // Maps download progress into the 55 to 95 band: for example, 50 gives round(20) + 55
            // = 75, and 100 gives 95.
            this.audioCallback.detailCallback.dialogHolder[0].onSelect(Math.round(((float) progress) * 0.4f) + 55);
        } else {
            MainProcessHelper.getInstance().reportAdClose(this.audioCallback.detailCallback.effectUid, 0, Math.round(((float) progress) * 0.4f) + 55);
        }
    }

    @Override
    public void onError(int index, String value) {
        // Without this removal the uid would stay pending, and later requests would only swap the
        // record without starting a new download.
        SceneEffectManager.pendingDownloads.remove(this.audioCallback.detailCallback.effect.uid);
        AnalyticsLogger.getInstance().logDownloadFailure(this.audioCallback.detailCallback.effect.uid, 0, "场景下载失败", this.audioCallback.detail.resUrl);
        EventBus.getDefault().post(new DownloadErrorEvent(this.audioCallback.detailCallback.effect.uid));
        if (this.audioCallback.detailCallback.dialogHolder[0] != null) {
            this.audioCallback.detailCallback.dialogHolder[0].onNegative();
        } else {
            MainProcessHelper.getInstance().reportAdShow(this.audioCallback.detailCallback.effectUid, 2, 0);
        }
    }
}

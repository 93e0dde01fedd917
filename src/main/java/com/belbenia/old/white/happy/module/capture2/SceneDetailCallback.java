/*
 * Receives the scene detail response for one download request and starts the audio download with
 * an AudioDownloadCallback, which reads this object's fields through the rest of the chain. It
 * registers the request's DownloadRecord in SceneEffectManager.pendingDownloads before starting
 * the download. A second response for the same uid therefore only replaces the record, and no
 * second download runs. Failures post a DownloadErrorEvent and then either close the dialog or
 * report through MainProcessHelper.
 */
package com.belbenia.old.white.happy.module.capture2;

import android.content.Context;
import android.text.TextUtils;

import com.belbenia.old.white.happy.core.net.BaseNetCallback;
import com.belbenia.old.white.happy.common.ad.MainProcessHelper;
import com.belbenia.old.white.happy.common.bean.BaseNetModel;
import com.belbenia.old.white.happy.common.bean.event.DownloadErrorEvent;
import com.belbenia.old.white.happy.common.bean.netbean.BaseEffect;
import com.belbenia.old.white.happy.common.bean.netbean.GetSceneDetailBean;
import com.belbenia.old.white.happy.common.bean.netbean.SceneDetail;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.SceneAudioDownloader;
import com.belbenia.old.white.happy.module.capture2.widget.ImmersiveDialog;
import com.belbenia.old.white.happy.module.utils.MediaUtils;

import okhttp3.Call;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

final class SceneDetailCallback extends BaseNetCallback<GetSceneDetailBean> {
    final BaseEffect effect;
    final SceneEffectManager.DownloadRecord record;
    /**
     * One-slot array shared by every callback in the chain; slot 0 is null when no dialog shows
     * progress.
     */
    final ImmersiveDialog[] dialogHolder;
    final String effectUid;
    final File file;
    final Context appContext;

    /**
     * The first context goes to BaseNetCallback. The second is kept for the network check in
     * onFailure, and file is the audio directory that the audio is saved into.
     */
    SceneDetailCallback(Context appContext, Class clazz, BaseEffect effect, SceneEffectManager.DownloadRecord record, ImmersiveDialog[] dialogHolder, String effectUid, File file, Context appContext2) {
        super(appContext, clazz);
        this.effect = effect;
        this.record = record;
        this.dialogHolder = dialogHolder;
        this.effectUid = effectUid;
        this.file = file;
        this.appContext = appContext2;
    }

    @Override
    public void onFailure(BaseNetModel baseModel, Call call, Exception e) {
        // Failures with a live connection are logged together with the exception; failures without
        // a connection are logged under a separate event name.
        if (MediaUtils.isNetworkConnected(this.appContext)) {
            AnalyticsLogger.getInstance().logRequestSceneFailure(this.effect.uid, e);
        } else {
            AnalyticsLogger.getInstance().logEvent("com_req_sce_no_net");
        }
        EventBus.getDefault().post(new DownloadErrorEvent(this.effect.uid));
        if (this.dialogHolder[0] != null) {
            this.dialogHolder[0].onNegative();
        } else {
            MainProcessHelper.getInstance().reportAdShow(this.effectUid, 2, 0);
        }
    }

    @Override
    public void onSuccess(GetSceneDetailBean model) {
        // An empty response, or one without a uid, returns with no event and no callback, leaving
        // the effect in the status that startDownload set.
        if (model == null || model.data == null || TextUtils.isEmpty(model.data.uid)) {
            return;
        }
        SceneDetail detail = model.data;
        // A download for this uid is already running. The new record, which holds the newest
        // listener, replaces the old one, and the running chain picks it up when it finishes.
        if (SceneEffectManager.pendingDownloads.containsKey(this.effect.uid)) {
            SceneEffectManager.pendingDownloads.put(this.effect.uid, this.record);
            return;
        }
        SceneEffectManager.pendingDownloads.put(this.effect.uid, this.record);
        if (this.dialogHolder[0] != null) {
            // 10 is the first progress step; audio progress then moves from 10 up to 55.
            this.dialogHolder[0].onSelect(10);
        } else {
            MainProcessHelper.getInstance().reportAdClose(this.effectUid, 0, 10);
        }
        SceneAudioDownloader.getInstance().download(this.file, detail.audioMd5, detail.audioUrl, new AudioDownloadCallback(this, detail));
    }
}

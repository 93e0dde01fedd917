/*
 * Handles the end of one okdownload task for a GIF zip. A completed download goes to a background
 * GifUnzipTask. Any other end cause removes the uid from the shared downloader's callbacks and
 * pendingUids, so a later request for that uid enqueues a new download.
 */
package com.belbenia.old.white.happy.module.gifyou;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.belbenia.old.white.happy.core.listener.DownloadCallback;
import com.belbenia.old.white.happy.common.utils.Logger;

class DownloadListener2 extends DownloadCallback {
    /**
     * Shared singleton whose callbacks map and pendingUids set this listener and GifUnzipTask
     * clear when a uid's download fails.
     */
    final GifDownloader downloader;
    final String resUrl;
    final String uid;

    DownloadListener2(GifDownloader downloader, String resUrl, String uid) {
        this.downloader = downloader;
        this.resUrl = resUrl;
        this.uid = uid;
    }

    @Override
    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause endCause, @Nullable Exception e) {
        Logger.log("download gif taskEnd url = " + resUrl + "\nendCause = " + endCause+"  e = "+e);
        if (endCause == EndCause.COMPLETED) {
            AsyncTaskUtils.execute(new GifUnzipTask(this));
        } else {
            downloader.callbacks.remove(uid);
            downloader.pendingUids.remove(uid);
        }
    }
}

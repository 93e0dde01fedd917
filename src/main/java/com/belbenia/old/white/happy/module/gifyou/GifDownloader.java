/*
 * Singleton that turns GIF download requests into okdownload tasks and passes the unzipped path
 * back to the caller. Requests are keyed by uid. callbacks keeps the latest callback for each uid,
 * and pendingUids marks uids whose download is in flight. A repeated request for a pending uid
 * therefore only replaces the callback and enqueues nothing. DownloadListener2 and GifUnzipTask
 * later clear both entries, through onDownloadFinished on success or directly on failure.
 */
package com.belbenia.old.white.happy.module.gifyou;

import android.os.Build;

import com.liulishuo.okdownload.DownloadTask;
import com.belbenia.old.white.happy.common.bean.Gifyou;
import com.belbenia.old.white.happy.core.net.UrlBuilder;
import com.belbenia.old.white.happy.module.gifyou.callback.GifyouOperator;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

public class GifDownloader {
    /**
     * Holder idiom: INSTANCE is created the first time getInstance touches InstanceHolder.
     */
    private static class InstanceHolder {
        private static GifDownloader INSTANCE = new GifDownloader();
    }

    public static GifDownloader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void clearCallbacks(){
        if(callbacks != null){
            callbacks.clear();
        }
    }

    private GifDownloader() {}

    HashMap<String,GifyouOperator> callbacks = new HashMap<>();
    HashSet<String> pendingUids = new HashSet<>();

    /**
     * The callback is taken and the pending mark cleared under the lock, and update runs outside
     * it. If the uid was already cleared, callback is null and no one is notified.
     */
    final void onDownloadFinished(String uid, String localPath){
        GifyouOperator callback = null;
        synchronized (this) {
            callback = callbacks.remove(uid);
            pendingUids.remove(uid);
        }
        if (callback != null) {
            callback.update(uid,localPath);
        }
    }

    public void download(Gifyou gifyou, GifyouOperator callback) {
        String resUrl = UrlBuilder.host(gifyou.resUrl);
        String uid = gifyou.uid;
        startDownload(uid,resUrl,callback);
    }

    public void startDownload(String uid,String resUrl,GifyouOperator callback){
        synchronized (this) {
            // The put comes before the pending check, so a duplicate request still replaces the
            // callback that the running download will notify.
            callbacks.put(uid, callback);
            if (pendingUids.contains(uid)) return;
            pendingUids.add(uid);
        }

        DownloadTask downloadTask;
        // From Q upward the task uses a single connection. Both branches save "<uid>.zip" in the
        // preview dir and pass without downloading again if okdownload already has that file
        // completed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            DownloadTask.Builder builder = new DownloadTask.Builder(resUrl, new File(FaceGifManager.getPreviewDir()));
            builder.setFilename(uid + ".zip");
            builder.setPassIfAlreadyCompleted(true);
            builder.setConnectionCount(1);
            downloadTask = builder.build();
        } else {
            DownloadTask.Builder builder = new DownloadTask.Builder(resUrl, new File(FaceGifManager.getPreviewDir()));
            builder.setFilename(uid + ".zip");
            builder.setPassIfAlreadyCompleted(true);
            downloadTask = builder.build();
        }
        downloadTask.enqueue(new DownloadListener2(this, resUrl, uid));
    }
}

/*
 * Downloads a filter scene zip into the directory from StoragePaths.getFilterSceneDir and extracts
 * it there, with one download per uuid shared among callers. downloadZip registers the callback
 * list. The first caller enqueues the task unless FilterAdapter.needsDownload reports that no
 * download is needed. ZipDownloadListener starts ZipExtractTask once the download completes. Each
 * path ends in notifyDownloadResult, which removes the uuid's callbacks and calls each one.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.AsyncTaskUtils.Task;
import com.butterflies.shopping.util.FileUtils;
import com.butterflies.shopping.util.ZipUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.belbenia.old.white.happy.core.listener.DownloadCallback;
import com.belbenia.old.white.happy.core.net.UrlBuilder;
import com.belbenia.old.white.happy.common.bean.FilterSceneItem;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter.FilterAdapter;

import app.recorder.storage.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Downloads and extracts scene zip packages.
 */
public class SceneZipDownloader {

    private HashMap<String, ArrayList<DownloadCallback>> downloadCallbacks = new HashMap<>();

    private SceneZipDownloader() {
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches InstanceHolder, and
     * class loading makes that creation happen once.
     */
    static class InstanceHolder {
        private static SceneZipDownloader INSTANCE = new SceneZipDownloader();
    }

    public static SceneZipDownloader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void download(FilterSceneItem item, DownloadCallback callback) {
        // The item's URL passes through UrlBuilder.host before use, and that same URL, together
        // with the item's path, is what needsDownload checks.
        downloadZip(item.getUuid(), UrlBuilder.host(item.getDownloadUrl()), item.getPath(), callback);
    }

    public void downloadZip(String uuid, String downloadUrl, String scenePath, DownloadCallback callback) {
        synchronized (this) {
            ArrayList<DownloadCallback> callbacks = downloadCallbacks.get(uuid);
            // Another caller has already started this uuid, so this one waits on its result
            // instead of downloading again.
            if (callbacks != null) {
                callbacks.add(callback);
                return;
            }
            callbacks = new ArrayList<>();
            callbacks.add(callback);
            downloadCallbacks.put(uuid, callbacks);
        }

        DownloadTask.Builder taskBuilder;
        DownloadTask task;

        if (Build.VERSION.SDK_INT >= 29) {
            taskBuilder = new DownloadTask.Builder(downloadUrl, new File(StoragePaths.getFilterSceneDir()));
            taskBuilder.setFilename(uuid + ".zip");
            taskBuilder.setConnectionCount(1);
            task = taskBuilder.build();
        } else {
            taskBuilder = new DownloadTask.Builder(downloadUrl, new File(StoragePaths.getFilterSceneDir()));
            taskBuilder.setFilename(uuid + ".zip");
            task = taskBuilder.build();
        }

        // When no download is needed, every waiter gets success at once on this thread.
        if (FilterAdapter.needsDownload(downloadUrl, scenePath)) {
            task.enqueue(new ZipDownloadListener(this, uuid));
        } else {
            notifyDownloadResult(true, uuid);
        }
    }

    /**
     * Removing the list under the lock lets a later request for the same uuid start anew.
     * Callbacks run outside the lock, and failures use code 0 with "unknown".
     */
    final void notifyDownloadResult(boolean success, String uuid) {
        ArrayList<DownloadCallback> callbacks;
        synchronized (this) {
            callbacks = downloadCallbacks.remove(uuid);
        }
        if (callbacks != null) {
            for (int i = 0; i < callbacks.size(); i++) {
                DownloadCallback callback = callbacks.get(i);
                if (callback != null) {
                    if (success) {
                        callback.onDownloadSuccess();
                    } else {
                        callback.onDownloadFail(0, "unknown");
                    }
                }
            }
        }
    }

    /**
     * Listener that receives the zip download, then extracts it via AsyncTaskUtils.Task.
     */
    class ZipDownloadListener extends DownloadCallback {
        final SceneZipDownloader downloader;
        final String uuid;

        ZipDownloadListener(SceneZipDownloader downloader, String uuid) {
            this.downloader = downloader;
            this.uuid = uuid;
        }

        @Override
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause status, @Nullable Exception error) {
            if (status == EndCause.COMPLETED) {
                AsyncTaskUtils.execute(new ZipExtractTask(this));
            } else {
                downloader.notifyDownloadResult(false, uuid);
            }
        }

        class ZipExtractTask extends Task<Object> {
            final ZipDownloadListener listener;

            ZipExtractTask(ZipDownloadListener listener) {
                this.listener = listener;
            }

            @Override
            public Object doInBackground() {
                // There is no background work here: the result is always null, and extraction
                // happens in onSuccess.
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                // The path is joined with no separator, so it relies on getFilterSceneDir
                // returning a string that already ends in one.
                String zipPath = StoragePaths.getFilterSceneDir() + listener.uuid + ".zip";
                try {
                    FileUtils.createDir(StoragePaths.getFilterSceneDir());
                    // Creates the target folder first, then unpacks. Any exception becomes a
                    // failure for every waiter.
                    ZipUtils.unzip(zipPath, StoragePaths.getFilterSceneDir());
                    listener.downloader.notifyDownloadResult(true, listener.uuid);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.downloader.notifyDownloadResult(false, listener.uuid);
                }
                // The zip is deleted after the waiters are notified, whether extraction succeeded
                // or failed.
                FileUtils.deletePath(zipPath);
            }

            @Override
            public void onCancel() {
                listener.downloader.notifyDownloadResult(false, listener.uuid);
            }

            @Override
            public void onFail(Throwable t) {
                listener.downloader.notifyDownloadResult(false, listener.uuid);
            }
        }
    }
}

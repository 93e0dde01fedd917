package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.AsyncTaskUtils.AsyncTask2;
import com.butterflies.shopping.util.FileUtils;
import com.butterflies.shopping.util.ZipUtils;
import com.ralrilor.app.common.download.e_2;
import com.ralrilor.app.common.download.k.e.a;
import com.belbenia.old.white.happy.base.download.DownloadCallback;
import com.belbenia.old.white.happy.common.bean.FilterSceneItem;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter.FilterAdapter;

import lib.shared.app.core.base.storage.StoragePaths;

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

    static class InstanceHolder {
        private static SceneZipDownloader INSTANCE = new SceneZipDownloader();
    }

    public static SceneZipDownloader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void download(FilterSceneItem item, DownloadCallback callback) {
        downloadZip(item.getUuid(), item.getDownloadUrl(), item.getPath(), callback);
    }

    public void downloadZip(String uuid, String downloadUrl, String scenePath, DownloadCallback callback) {
        synchronized (this) {
            ArrayList<DownloadCallback> callbacks = downloadCallbacks.get(uuid);
            if (callbacks != null) {
                callbacks.add(callback);
                return;
            }
            callbacks = new ArrayList<>();
            callbacks.add(callback);
            downloadCallbacks.put(uuid, callbacks);
        }

        e_2.a taskBuilder;
        e_2 task;

        if (Build.VERSION.SDK_INT >= 29) {
            taskBuilder = new e_2.a(downloadUrl, new File(StoragePaths.getFilterSceneDir()));
            taskBuilder.c(uuid + ".zip");
            taskBuilder.b(1);
            task = taskBuilder.a();
        } else {
            taskBuilder = new e_2.a(downloadUrl, new File(StoragePaths.getFilterSceneDir()));
            taskBuilder.c(uuid + ".zip");
            task = taskBuilder.a();
        }

        if (FilterAdapter.needsDownload(downloadUrl, scenePath)) {
            task.t(new ZipDownloadListener(this, uuid));
        } else {
            notifyDownloadResult(true, uuid);
        }
    }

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
     * Listener that receives the zip download, then extracts it via AsyncTask2.
     */
    class ZipDownloadListener extends DownloadCallback {
        final SceneZipDownloader downloader;
        final String uuid;

        ZipDownloadListener(SceneZipDownloader downloader, String uuid) {
            this.downloader = downloader;
            this.uuid = uuid;
        }

        @Override
        public void a(@NonNull e_2 task, @NonNull a status, @Nullable Exception error) {
            if (status == a.COMPLETED) {
                AsyncTaskUtils.execute(new ZipExtractTask(this));
            } else {
                downloader.notifyDownloadResult(false, uuid);
            }
        }

        class ZipExtractTask extends AsyncTask2<Object> {
            final ZipDownloadListener listener;

            ZipExtractTask(ZipDownloadListener listener) {
                this.listener = listener;
            }

            @Override
            public Object doInBackground() {
                return null;
            }

            @Override
            public void onSuccess(Object result) {
                String zipPath = StoragePaths.getFilterSceneDir() + listener.uuid + ".zip";
                try {
                    FileUtils.createDirIfMissing(StoragePaths.getFilterSceneDir());
                    ZipUtils.unzip(zipPath, StoragePaths.getFilterSceneDir());
                    listener.downloader.notifyDownloadResult(true, listener.uuid);
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.downloader.notifyDownloadResult(false, listener.uuid);
                }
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

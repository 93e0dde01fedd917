package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.AsyncTaskUtils.AsyncTask2;
import com.butterflies.shopping.util.FileUtils;
import com.butterflies.shopping.util.ZipUtils;
import com.ralrilor.app.common.download.e_2;
import com.ralrilor.app.common.download.k.e.a;
import com.belbenia.old.white.happy.base.download.DownloadCallback;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.module.utils.StorageDirCache;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Downloads and extracts pose zip packages.
 */
public class PoseZipDownloader {

    private static PoseZipDownloader instance;
    private HashMap<String, ArrayList<DownloadCallback>> downloadCallbacks = new HashMap<>();

    public static PoseZipDownloader getInstance() {
        if (instance == null) {
            synchronized (PoseZipDownloader.class) {
                if (instance == null) {
                    instance = new PoseZipDownloader();
                }
            }
        }
        return instance;
    }

    public static File getPoseDir(Context context) {
        File dir = StorageDirCache.getInstance().getDir();
        if (dir == null) {
            String path;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = context.getExternalFilesDir(null) + "/pose";
            } else {
                path = context.getFilesDir() + "/pose";
            }
            dir = new File(path);
            if (!dir.exists() || !dir.isDirectory()) {
                dir.mkdirs();
            }
            StorageDirCache.getInstance().setDir(dir);
        }
        return dir;
    }

    /**
     * Returns true if a download is needed:
     * the directory is missing or its size is zero.
     */
    public static boolean isIncomplete(File dir) {
        return !FileUtils.isDir(dir) || FileSizeUtils.getSize(dir) <= 0;
    }

    public void download(Context context, String uuid, String downloadUrl, DownloadCallback callback) {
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

        File poseDir = getPoseDir(context);
        e_2 task;
        if (Build.VERSION.SDK_INT >= 29) {
            e_2.a builder = new e_2.a(downloadUrl, poseDir);
            builder.c(uuid + ".zip");
            builder.b(1);
            task = builder.a();
        } else {
            e_2.a builder = new e_2.a(downloadUrl, poseDir);
            builder.c(uuid + ".zip");
            task = builder.a();
        }

        if (isIncomplete(new File(poseDir, uuid))) {
            task.t(new PoseDownloadListener(this, poseDir, uuid));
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
     * Listener that receives the zip download, then extracts it via AsyncTaskUtils.
     */
    class PoseDownloadListener extends DownloadCallback {
        final PoseZipDownloader downloader;
        final File poseDir;
        final String uuid;

        PoseDownloadListener(PoseZipDownloader downloader, File poseDir, String uuid) {
            this.downloader = downloader;
            this.poseDir = poseDir;
            this.uuid = uuid;
        }

        @Override
        public void a(@NonNull e_2 task, @NonNull a status, @Nullable Exception error) {
            if (status == a.COMPLETED) {
                AsyncTaskUtils.execute(new PoseUnzipTask(this));
            } else {
                downloader.notifyDownloadResult(false, uuid);
            }
        }

        class PoseUnzipTask extends AsyncTask2<File> {
            final PoseDownloadListener listener;

            PoseUnzipTask(PoseDownloadListener listener) {
                this.listener = listener;
            }

            @Override
            public File doInBackground() {
                File zipFile = new File(listener.poseDir, listener.uuid + ".zip");
                try {
                    ZipUtils.unzipFile(zipFile, listener.poseDir);
                    return zipFile;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(File zipFile) {
                if (zipFile != null) {
                    listener.downloader.notifyDownloadResult(true, listener.uuid);
                    FileUtils.delete(zipFile);
                } else {
                    listener.downloader.notifyDownloadResult(false, listener.uuid);
                }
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

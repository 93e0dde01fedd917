/*
 * Fetches a pose package as a zip from a URL and unpacks it into a pose folder in app storage,
 * with one download per uuid shared among callers. download records the caller's callback under
 * the uuid. Only the first caller for that uuid builds and enqueues an OkDownload task; later
 * callers wait on the same list. PoseDownloadListener hands a completed download to PoseUnzipTask,
 * which extracts it in the background. Every outcome ends in notifyDownloadResult, which removes
 * the uuid's list and calls each callback once.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.AsyncTaskUtils.Task;
import com.butterflies.shopping.util.FileUtils;
import com.butterflies.shopping.util.ZipUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.belbenia.old.white.happy.core.listener.DownloadCallback;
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
    /**
     * Callbacks waiting per uuid. A key is present only while that uuid's download or unzip is in
     * flight, and all access is guarded by synchronizing on this instance.
     */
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

    /**
     * Resolves the pose folder and caches it in StorageDirCache. A non-null cached value is
     * returned with no existence check. Otherwise external app storage is used when it is mounted,
     * else internal files, and the folder is created if it is missing; the result of mkdirs is not
     * checked.
     */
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
        // A missing path, a plain file, or a folder whose total size FileSizeUtils reports as zero
        // or less all count as incomplete.
        return !FileUtils.isDir(dir) || FileSizeUtils.getSize(dir) <= 0;
    }

    /**
     * Builds a task that writes <poseDir>/<uuid>.zip. It is enqueued only when the extracted
     * folder <poseDir>/<uuid> is incomplete; otherwise success is reported at once on the caller's
     * thread.
     */
    public void download(Context context, String uuid, String downloadUrl, DownloadCallback callback) {
        synchronized (this) {
            ArrayList<DownloadCallback> callbacks = downloadCallbacks.get(uuid);
            // A download for this uuid is already running, so the callback only joins its list and
            // is called when that run ends.
            if (callbacks != null) {
                callbacks.add(callback);
                return;
            }
            callbacks = new ArrayList<>();
            callbacks.add(callback);
            downloadCallbacks.put(uuid, callbacks);
        }

        File poseDir = getPoseDir(context);
        DownloadTask task;
        // From API 29 the task is limited to one connection; older versions keep the library's
        // default connection count.
        if (Build.VERSION.SDK_INT >= 29) {
            DownloadTask.Builder builder = new DownloadTask.Builder(downloadUrl, poseDir);
            builder.setFilename(uuid + ".zip");
            builder.setConnectionCount(1);
            task = builder.build();
        } else {
            DownloadTask.Builder builder = new DownloadTask.Builder(downloadUrl, poseDir);
            builder.setFilename(uuid + ".zip");
            task = builder.build();
        }

        if (isIncomplete(new File(poseDir, uuid))) {
            task.enqueue(new PoseDownloadListener(this, poseDir, uuid));
        } else {
            notifyDownloadResult(true, uuid);
        }
    }

    /**
     * The list is removed under the lock, so a later download call for the same uuid starts a
     * fresh run; the callbacks themselves run outside the lock. A null list means nothing is
     * pending, and a failure is reported as code 0 with the message "unknown".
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
        public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause status, @Nullable Exception error) {
            // Only a COMPLETED end starts extraction; any other end cause fails every waiter.
            if (status == EndCause.COMPLETED) {
                AsyncTaskUtils.execute(new PoseUnzipTask(this));
            } else {
                downloader.notifyDownloadResult(false, uuid);
            }
        }

        class PoseUnzipTask extends Task<File> {
            final PoseDownloadListener listener;

            PoseUnzipTask(PoseDownloadListener listener) {
                this.listener = listener;
            }

            @Override
            public File doInBackground() {
                File zipFile = new File(listener.poseDir, listener.uuid + ".zip");
                try {
                    // Unpacks into poseDir itself, so the archive's own entries decide what later
                    // appears as <poseDir>/<uuid>. Any exception becomes a null result.
                    ZipUtils.unzipFile(zipFile, listener.poseDir);
                    return zipFile;
                } catch (Exception e) {
                    return null;
                }
            }

            @Override
            public void onSuccess(File zipFile) {
                // A null result signals a failed unzip. On success the waiters are notified first,
                // and the zip is deleted afterwards.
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

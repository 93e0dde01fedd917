/*
 * Downloads scene audio files by URL into a scene_audio folder, and also offers a plain
 * single-file download with progress. In download, concurrent requests for one uuid share a single
 * OkDownload task: the first caller registers a callback list and enqueues, and later callers
 * append and return. The task writes <uuid>.zip and, once complete, renames it to the uuid plus
 * the URL's extension, the name getSceneAudioFile expects. notifyDownloadResult then empties the
 * uuid's list and calls each callback. downloadFile skips this sharing and reports straight to its
 * own callback.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.butterflies.shopping.util.FileUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.SpeedCalculator;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.assist.Listener4SpeedAssistExtend;
import com.belbenia.old.white.happy.core.listener.DownloadCallback;
import com.belbenia.old.white.happy.core.listener.DownloadProgressListener;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Downloads scene audio files.
 */
public class SceneAudioDownloader {

    private static SceneAudioDownloader instance;
    /**
     * Maps each uuid to the callbacks waiting on its running download; guarded by synchronizing on
     * this instance.
     */
    private HashMap<String, ArrayList<DownloadCallback>> downloadCallbacks = new HashMap<>();

    /**
     * Uses external app files when storage is mounted, else internal files. Nothing is cached, so
     * each call rebuilds the path and creates the folder again if it is gone.
     */
    public static File getSceneAudioDir(Context context) {
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = context.getExternalFilesDir(null) + "/scene_audio";
        } else {
            path = context.getFilesDir() + "/scene_audio";
        }
        File dir = new File(path);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getSceneAudioFile(Context context, String downloadUrl, String uuid) {
        // The extension is everything from the last dot. A URL ending in "track.mp3" with uuid
        // "a1" gives "a1.mp3". A URL with no dot makes lastIndexOf return -1, and substring then
        // throws StringIndexOutOfBoundsException.
        int extStart = downloadUrl.lastIndexOf(".");
        return new File(getSceneAudioDir(context), uuid + downloadUrl.substring(extStart));
    }

    public static SceneAudioDownloader getInstance() {
        if (instance == null) {
            synchronized (SceneAudioDownloader.class) {
                if (instance == null) {
                    instance = new SceneAudioDownloader();
                }
            }
        }
        return instance;
    }

    /**
     * A path counts as missing when it is absent, is a directory, or has zero length.
     */
    public static boolean isMissingFile(File file) {
        if (file.exists() && file.isFile()) {
            return file.length() <= 0;
        }
        return true;
    }

    public static boolean isEmptyFile(File file) {
        return FileSizeUtils.getSize(file) <= 0;
    }

    /**
     * An empty or null URL counts as success at once, without registering the callback or touching
     * the disk; a null callback on this path would throw.
     */
    public void download(File dir, String uuid, String downloadUrl, DownloadCallback callback) {
        if (TextUtils.isEmpty(downloadUrl)) {
            callback.onDownloadSuccess();
            return;
        }
        synchronized (this) {
            ArrayList<DownloadCallback> callbacks = downloadCallbacks.get(uuid);
            // This uuid is already downloading, so the callback joins its waiters and the method
            // returns.
            if (callbacks != null) {
                callbacks.add(callback);
                return;
            }
            callbacks = new ArrayList<>();
            callbacks.add(callback);
            downloadCallbacks.put(uuid, callbacks);
        }

        DownloadTask task;
        if (Build.VERSION.SDK_INT >= 29) {
            DownloadTask.Builder builder = new DownloadTask.Builder(downloadUrl, dir);
            builder.setFilename(uuid + ".zip");
            builder.setConnectionCount(1);
            task = builder.build();
        } else {
            DownloadTask.Builder builder = new DownloadTask.Builder(downloadUrl, dir);
            builder.setFilename(uuid + ".zip");
            task = builder.build();
        }

        // Skips the network and reports success to all waiters when dir already holds a non-empty
        // regular file named exactly uuid, with no extension.
        if (isMissingFile(new File(dir, uuid))) {
            task.enqueue(new DownloadProgressListener() {
                private long totalSize;

                @Override
                public void infoReady(@NonNull DownloadTask task, @NonNull com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                    // The total length is kept for the percent calculation. It stays 0 until this
                    // callback runs, and while it is 0 no progress is reported.
                    totalSize = info.getTotalLength();
                }

                @Override
                public void progress(@NonNull DownloadTask task, long increment, @NonNull SpeedCalculator manager) {
                    if (callback != null && totalSize != 0) {
                        // The percent is increment times 100 divided by the total, rounded and
                        // capped at 100. For example, an increment of 512 against a total of 1024
                        // gives 50.
                        int percent = Math.round((float) increment * 100 / totalSize);
                        percent = Math.min(100, percent);
                        callback.onDownloadProgress(percent);
                    }
                }

                @Override
                public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause status, @Nullable Exception error, @NonNull SpeedCalculator manager) {
                    // The task always writes <uuid>.zip, whatever the real file type is.
                    File downloadedFile = new File(dir, uuid + ".zip");
                    if (status == EndCause.COMPLETED) {
                        int extStart = downloadUrl.lastIndexOf(".");
                        // Renames the file to its final name with the extension. If the rename
                        // fails, the waiters get a failure and the temporary zip is deleted.
                        if (downloadedFile.renameTo(new File(dir, uuid + downloadUrl.substring(extStart)))) {
                            notifyDownloadResult(true, uuid);
                        } else {
                            notifyDownloadResult(false, uuid);
                            FileUtils.delete(downloadedFile);
                        }
                    } else {
                        // Any end other than COMPLETED fails the waiters and removes whatever
                        // partial file was written.
                        notifyDownloadResult(false, uuid);
                        FileUtils.delete(downloadedFile);
                    }
                }
            });
        } else {
            notifyDownloadResult(true, uuid);
        }
    }

    /**
     * Saves into targetDir under targetFile's name only, so targetFile's own parent folder is not
     * used. There is no per-uuid sharing and no existing-file check, and the result goes straight
     * to the given callback.
     */
    public void downloadFile(File targetFile, File targetDir, String downloadUrl, DownloadCallback callback) {
        DownloadTask task;
        if (Build.VERSION.SDK_INT >= 29) {
            DownloadTask.Builder builder = new DownloadTask.Builder(downloadUrl, targetDir);
            builder.setConnectionCount(1);
            builder.setFilename(targetFile.getName());
            task = builder.build();
        } else {
            DownloadTask.Builder builder = new DownloadTask.Builder(downloadUrl, targetDir);
            builder.setFilename(targetFile.getName());
            task = builder.build();
        }
        task.enqueue(new DownloadProgressListener() {
            private long totalSize;

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause status, @Nullable Exception error, @NonNull SpeedCalculator manager) {
                if (status == EndCause.COMPLETED) {
                    callback.onDownloadSuccess();
                } else {
                    callback.onDownloadFail(0, "unknown");
                }
            }

            @Override
            public void infoReady(@NonNull DownloadTask task, @NonNull com.liulishuo.okdownload.core.breakpoint.BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4SpeedAssistExtend.Listener4SpeedModel model) {
                totalSize = info.getTotalLength();
            }

            @Override
            public void progress(@NonNull DownloadTask task, long increment, @NonNull SpeedCalculator manager) {
                if (callback != null && totalSize != 0) {
                    int percent = Math.round((float) increment * 100 / totalSize);
                    percent = Math.min(100, percent);
                    callback.onDownloadProgress(percent);
                }
            }
        });
    }

    /**
     * Takes the uuid's list out under the lock, then calls each callback outside it; a null list
     * means nothing was waiting.
     */
    private void notifyDownloadResult(boolean success, String uuid) {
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
}

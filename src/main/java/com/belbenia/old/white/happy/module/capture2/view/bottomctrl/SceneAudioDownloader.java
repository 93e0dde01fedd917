package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.butterflies.shopping.util.FileUtils;
import com.ralrilor.app.common.download.e_2;
import com.ralrilor.app.common.download.i_2;
import com.ralrilor.app.common.download.k.e.a;
import com.ralrilor.app.common.download.k.k.c.b;
import com.belbenia.old.white.happy.base.download.DownloadCallback;
import com.belbenia.old.white.happy.base.download.DownloadProgressListener;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Downloads scene audio files.
 */
public class SceneAudioDownloader {

    private static SceneAudioDownloader instance;
    private HashMap<String, ArrayList<DownloadCallback>> downloadCallbacks = new HashMap<>();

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

    public static boolean isMissingFile(File file) {
        if (file.exists() && file.isFile()) {
            return file.length() <= 0;
        }
        return true;
    }

    public static boolean isEmptyFile(File file) {
        return FileSizeUtils.getSize(file) <= 0;
    }

    public void download(File dir, String uuid, String downloadUrl, DownloadCallback callback) {
        if (TextUtils.isEmpty(downloadUrl)) {
            callback.onDownloadSuccess();
            return;
        }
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

        e_2 task;
        if (Build.VERSION.SDK_INT >= 29) {
            e_2.a builder = new e_2.a(downloadUrl, dir);
            builder.c(uuid + ".zip");
            builder.b(1);
            task = builder.a();
        } else {
            e_2.a builder = new e_2.a(downloadUrl, dir);
            builder.c(uuid + ".zip");
            task = builder.a();
        }

        if (isMissingFile(new File(dir, uuid))) {
            task.t(new DownloadProgressListener() {
                private long totalSize;

                @Override
                public void m(@NonNull e_2 task, @NonNull com.ralrilor.app.common.download.k.d.c_2 info, boolean fromBreakpoint, @NonNull b.b_2 model) {
                    totalSize = info.j();
                }

                @Override
                public void t(@NonNull e_2 task, long increment, @NonNull i_2 manager) {
                    if (callback != null && totalSize != 0) {
                        int percent = Math.round((float) increment / totalSize);
                        percent = Math.max(100, percent);
                        callback.onDownloadProgress(percent);
                    }
                }

                @Override
                public void g(@NonNull e_2 task, @NonNull a status, @Nullable Exception error, @NonNull i_2 manager) {
                    File downloadedFile = new File(dir, uuid + ".zip");
                    if (status == a.COMPLETED) {
                        int extStart = downloadUrl.lastIndexOf(".");
                        if (downloadedFile.renameTo(new File(dir, uuid + downloadUrl.substring(extStart)))) {
                            notifyDownloadResult(true, uuid);
                        } else {
                            notifyDownloadResult(false, uuid);
                            FileUtils.delete(downloadedFile);
                        }
                    } else {
                        notifyDownloadResult(false, uuid);
                        FileUtils.delete(downloadedFile);
                    }
                }
            });
        } else {
            notifyDownloadResult(true, uuid);
        }
    }

    public void downloadFile(File targetFile, File targetDir, String downloadUrl, DownloadCallback callback) {
        e_2 task;
        if (Build.VERSION.SDK_INT >= 29) {
            e_2.a builder = new e_2.a(downloadUrl, targetDir);
            builder.b(1);
            builder.c(targetFile.getName());
            task = builder.a();
        } else {
            e_2.a builder = new e_2.a(downloadUrl, targetDir);
            builder.c(targetFile.getName());
            task = builder.a();
        }
        task.t(new DownloadProgressListener() {
            private long totalSize;

            @Override
            public void g(@NonNull e_2 task, @NonNull a status, @Nullable Exception error, @NonNull i_2 manager) {
                if (status == a.COMPLETED) {
                    callback.onDownloadSuccess();
                } else {
                    callback.onDownloadFail(0, "unknown");
                }
            }

            @Override
            public void m(@NonNull e_2 task, @NonNull com.ralrilor.app.common.download.k.d.c_2 info, boolean fromBreakpoint, @NonNull b.b_2 model) {
                totalSize = info.j();
            }

            @Override
            public void t(@NonNull e_2 task, long increment, @NonNull i_2 manager) {
                if (callback != null && totalSize != 0) {
                    int percent = Math.round((float) increment / totalSize);
                    percent = Math.max(100, percent);
                    callback.onDownloadProgress(percent);
                }
            }
        });
    }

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

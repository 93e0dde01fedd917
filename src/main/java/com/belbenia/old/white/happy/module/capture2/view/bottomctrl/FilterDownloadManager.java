package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.FileUtils;
import com.butterflies.shopping.util.ZipUtils;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.belbenia.old.white.happy.common.bean.FilterSceneItem;
import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.core.listener.DownloadCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 网络滤镜的下载：把滤镜的zip包下载到滤镜所在目录并解压。
 * 同一个滤镜同时只下载一次，下载中的其他请求在结束时一起回调。
 */
public class FilterDownloadManager {

    private static volatile FilterDownloadManager instance;

    private final HashMap<String, ArrayList<DownloadCallback>> pendingCallbacks = new HashMap<>();

    public static FilterDownloadManager getInstance() {
        if (instance == null) {
            synchronized (FilterDownloadManager.class) {
                if (instance == null) {
                    instance = new FilterDownloadManager();
                }
            }
        }
        return instance;
    }

    public void download(FilterSceneItem item, DownloadCallback callback) {
        final String uuid = item.getUuid();
        synchronized (this) {
            ArrayList<DownloadCallback> callbacks = pendingCallbacks.get(uuid);
            if (callbacks != null) {
                callbacks.add(callback);
                return;
            }
            callbacks = new ArrayList<>();
            callbacks.add(callback);
            pendingCallbacks.put(uuid, callbacks);
        }

        if (TextUtils.isEmpty(item.getPath())) {
            notifyResult(uuid, false);
            return;
        }
        final File target = new File(item.getPath());
        if (target.exists() && FileSizeUtils.getSize(target) > 0) {
            notifyResult(uuid, true);
            return;
        }
        if (TextUtils.isEmpty(item.getDownloadUrl())) {
            notifyResult(uuid, false);
            return;
        }
        final File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        final String zipName = target.getName() + ".zip";
        DownloadTask.Builder builder = new DownloadTask.Builder(item.getDownloadUrl(), dir);
        builder.setFilename(zipName);
        builder.setConnectionCount(1);
        builder.build().enqueue(new DownloadCallback() {
            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause) {
                if (cause != EndCause.COMPLETED) {
                    notifyResult(uuid, false);
                    return;
                }
                AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Boolean>() {
                    @Override
                    public Boolean doInBackground() {
                        File zipFile = new File(dir, zipName);
                        try {
                            ZipUtils.unzipFile(zipFile, dir);
                            return target.exists();
                        } catch (Exception e) {
                            return false;
                        } finally {
                            FileUtils.delete(zipFile);
                        }
                    }

                    @Override
                    public void onSuccess(Boolean success) {
                        notifyResult(uuid, success != null && success);
                    }

                    @Override
                    public void onFail(Throwable t) {
                        notifyResult(uuid, false);
                    }
                });
            }
        });
    }

    private void notifyResult(String uuid, boolean success) {
        ArrayList<DownloadCallback> callbacks;
        synchronized (this) {
            callbacks = pendingCallbacks.remove(uuid);
        }
        if (callbacks == null) {
            return;
        }
        for (DownloadCallback callback : callbacks) {
            if (callback == null) {
                continue;
            }
            if (success) {
                callback.onDownloadSuccess();
            } else {
                callback.onDownloadFail(-1, "filter download failed");
            }
        }
    }
}

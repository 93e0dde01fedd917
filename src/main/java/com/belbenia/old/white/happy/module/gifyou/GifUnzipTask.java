/*
 * Background step after a completed download. It unpacks "<uid>.zip" from the preview dir, sends a
 * "download_gif_face" analytics event and deletes the zip. It returns the uid's extract directory
 * on success and an empty string if anything throws. onSuccess forwards a non-empty path to
 * onDownloadFinished. An empty path, a cancel or a failure only drops the uid's callback and
 * pending mark.
 */
package com.belbenia.old.white.happy.module.gifyou;

import android.os.Bundle;
import android.text.TextUtils;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.FileUtils;
import com.butterflies.shopping.util.ZipUtils;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;

class GifUnzipTask extends AsyncTaskUtils.Task<String> {
    final DownloadListener2 listener;

    GifUnzipTask(DownloadListener2 listener) {
        this.listener = listener;
    }

    @Override
    public String doInBackground() {
        String extractPath = "";
        String zipPath = FaceGifManager.getPreviewDir() + listener.uid + ".zip";
        try {
            extractPath = FaceGifManager.getUserPreviewDir(listener.uid);
            // Any earlier extract for this uid is deleted before unpacking. The archive is
            // unpacked into the preview dir, and extractPath is what callers receive.
            FileUtils.deleteFile(extractPath);
            ZipUtils.unzip(zipPath, FaceGifManager.getPreviewDir());
            Bundle bundle = new Bundle();
            bundle.putString("gifUid", listener.uid);
            AnalyticsLogger.getInstance().sendEvent("download_gif_face",bundle);
        } catch (Exception e) {
            e.printStackTrace();
            // extractPath is still empty only when getUserPreviewDir itself threw, and then there
            // is no directory to delete.
            if (!TextUtils.isEmpty(extractPath)) {
                FileUtils.deleteFile(extractPath);
            }
            extractPath = "";
        }
        // Runs after success and after a caught exception alike, so the zip is removed in both
        // cases.
        FileUtils.deleteFile(zipPath);
        return extractPath;
    }

    @Override
    public void onSuccess(String localPath) {
        if (!TextUtils.isEmpty(localPath)) {
            listener.downloader.onDownloadFinished(
                    listener.uid, localPath);
        } else {
            listener.downloader.callbacks.remove(listener.uid);
            listener.downloader.pendingUids.remove(listener.uid);
        }
    }

    @Override
    public void onCancel() {
        listener.downloader.callbacks.remove(listener.uid);
        listener.downloader.pendingUids.remove(listener.uid);
    }

    @Override
    public void onFail(Throwable t) {
        listener.downloader.callbacks.remove(listener.uid);
        listener.downloader.pendingUids.remove(listener.uid);
    }
}

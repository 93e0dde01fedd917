/*
 * Downloads one ad asset on a background thread and passes the result code, as a string, to a
 * DownloadCallback on the main thread. params are read by position: Context, then file name, then
 * callback.
 */
package com.renrafen.exercises.ads.cache;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.renrafen.exercises.core.Logger;

/**
 * 视频广告资源下载任务
 */
public class CacheDownloadTask extends AsyncTask {
    private boolean hasBaseUrl = false;
    private String baseUrl = null;
    private DownloadCallback callback;

    public CacheDownloadTask(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) {
            this.hasBaseUrl = false;
        } else {
            Uri uri = Uri.parse(baseUrl);
            this.baseUrl = uri.getScheme() + "://" + uri.getAuthority() + "/";
            this.hasBaseUrl = true;
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        Context context = (Context) params[0];
        String fileName = (String) params[1];
        callback = (DownloadCallback) params[2];
        int result = -1;
        if (hasBaseUrl) {
            String url = baseUrl + "ssp/Noxmobi/" + fileName;
            Logger.logWarn("CacheDownloadTask", "Controller download--->url:" + url);
            result = FileDownloadManager.getInstance().downloadFromUrl(context, url);
        } else {
            // Without a base URL the name itself is used as the full URL, and the file is stored
            // in the Noxmobi/cache folder under a hashed name.
            result = FileDownloadManager.getInstance().downloadToAdCache(context, fileName);
        }
        return result;
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute(o);
        if (callback != null) {
            callback.onResult(String.valueOf(o));
        }

    }
}

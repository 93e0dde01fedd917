/*
 * Downloads a list of ad asset files on a background thread and passes one result code, as a
 * string, to a DownloadCallback on the main thread. execute must get a Context, a List of String
 * and a DownloadCallback, in that order, because doInBackground casts params by position.
 */
package com.renrafen.exercises.ads.cache;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.List;

/**
 * 批量素材下载
 */
public class BatchDownloadTask extends AsyncTask {
    private boolean hasBaseUrl = false;
    private String baseUrl = null;
    private DownloadCallback callback;

    public BatchDownloadTask() {
        this(null);
    }

    public BatchDownloadTask(String baseUrl) {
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
        List<String> list = (List<String>) params[1];
        callback = (DownloadCallback) params[2];
        int result = -1;
        if (hasBaseUrl) {
            // With a base URL only the first name in the list is downloaded and the other names
            // are ignored.
            String fileName = list.get(0);
            String url = baseUrl + "Noxmobi/" + fileName;
            result = FileDownloadManager.getInstance().downloadFromUrl(context, url);
        } else {
            for (int i = 0; i < list.size(); i++) {
                result = FileDownloadManager.getInstance().downloadToAdCache(context, list.get(i));
                // Stops at the first failure; otherwise the code of the last file is returned.
                if (result == -1) {
                    break;
                }
            }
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

/*
 * Process-wide wrapper around one OkHttpClient: getInstance creates the single instance on first
 * use, and the request methods build GET, JSON POST and multipart POST requests that are enqueued
 * with the caller's Callback, so results arrive asynchronously. JSON posts can add a fixed set of
 * common fields first, and all POST variants share newCall to attach the body and tag.
 */
package com.belbenia.old.white.happy.core.net;

import android.text.TextUtils;

import com.butterflies.shopping.util.JsonUtils;
import com.google.gson.Gson;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.base.config.AppConfig;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.File;
import java.util.List;
import java.util.Map;

public class HttpClient {

    private OkHttpClient client;

    private final Gson gson;


    // ///////////////////////////////////////////////////////////////////
    // singleton
    // ///////////////////////////////////////////////////////////////////
    private HttpClient(OkHttpClient client) {
        this.gson = new Gson();

        // use the given client if any, support for self configurations
        if (null == client) {
            this.client = new OkHttpClient.Builder().build();
        } else {
            this.client = client;
        }
    }

    private static HttpClient instance = null;

    public static HttpClient getDefault() {
        return HttpClient.getInstance(null);
    }

    public static HttpClient getInstance() {
        return HttpClient.getDefault();
    }

    /**
     * 通过外部传入的client提供全局单例
     */
    public static HttpClient getInstance(OkHttpClient client) {
        // Double-checked creation: only the first call's client is used; later calls return the
        // existing instance and ignore their argument, so a custom client must be passed before
        // anything calls getDefault.
        if (null == HttpClient.instance) {
            synchronized (HttpClient.class) {
                if (null == HttpClient.instance) {
                    HttpClient.instance = new HttpClient(client);
                }
            }
        }
        return HttpClient.instance;
    }

    // ///////////////////////////////////////////////////////////////////
    // client access.
    // ///////////////////////////////////////////////////////////////////

    public OkHttpClient getClient() {
        return this.client;
    }

    // ///////////////////////////////////////////////////////////////////
    // scheduling method call.
    // ///////////////////////////////////////////////////////////////////

    public void get(String url, Callback callback) {
        Request.Builder requestBuilder = new Request.Builder();
        // enqueue and request below both delegate here, so all three issue the same GET with the
        // url as given and no common fields added.
        Request request = requestBuilder.url(url).build();

        this.client.newCall(request).enqueue(callback);
    }

    public void enqueue(String url, Callback callback) {
        this.get(url, callback);
    }

    public void request(String url, Callback callback) {
        this.get(url, callback);
    }


    // ///////////////////////////////////////////////////////////////////
    // scheduling with postJson method.
    // ///////////////////////////////////////////////////////////////////

    public Call postJson(String url, Map<String, Object> params, Callback callback) {
        return this.postJsonWithCommonParams(url, params, callback, null);
    }


    public Call postJsonWithCommonParams(String url, Map<String, Object> params, Callback callback, Object tag) {

        // The common fields are written into the caller's map, so it must be non-null and mutable,
        // any caller entries with these keys are overwritten, and the caller sees the added
        // entries after the call.
        params.put("regionCode", AppConfig.regionCode);
        params.put("languageCode", AppConfig.languageCode);

        params.put("appId", "YOUR_APP_ID");
        params.put("versionCode", AppConfig.versionCode);
        params.put("operatingSystem", "android");
        Logger.verbose(" url = " + url + "\r request body = " + JsonUtils.toJson(params));

        Call call = this.buildJsonCall("POST", url, params, tag);
        call.enqueue(callback);
        return call;
    }

    public Call postJsonRaw(String url, Map<String, Object> params, Callback callback) {
        // The map is sent unchanged, without the common fields and with no tag.
        Call call = this.buildJsonCall("POST", url, params, null);
        call.enqueue(callback);
        return call;
    }

    private Call buildJsonCall(String method, String url, Map<String, Object> params, Object tag) {
        MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

        // The whole map becomes one UTF-8 JSON body serialized by Gson.
        RequestBody body = RequestBody.create(jsonMediaType, this.gson.toJson(params));

        return this.newCall(method, url, body, tag);
    }

    // ///////////////////////////////////////////////////////////////////
    // scheduling with postMultipart method.
    // ///////////////////////////////////////////////////////////////////
    public Call postMultipartDefault(String url, Map<String, String> params, List<String> files, Callback callback) {
        return postMultipart(url, params, files, callback, null);
    }

    public Call postMultipart(String url, Map<String, String> params, List<String> files, Callback callback, Object tag) {

        Call call = this.buildMultipartCall("POST", url, params, files, tag);
        call.enqueue(callback);
        return call;
    }

    private Call buildMultipartCall(String method, String url, Map<String, String> params, List<String> files, Object tag) {
        MediaType multipatMediaType = MediaType.parse("multipart/form-data; charset=utf-8");
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        multipartBuilder.setType(MultipartBody.FORM);
        // A null or empty list yields a form with only the text fields.
        if (null != files && files.size() > 0) {
            for (int i = 0; i < files.size(); i++) {
                // Entries equal to the literal img_add are skipped; every other entry is read as a
                // file path.
                if (!TextUtils.equals("img_add", files.get(i))) {
                    File file = new File(files.get(i));
                    Logger.verbose("upload file.getAbsolutePath() = " + file.getAbsolutePath());
                    String fileName = file.getName();
                    String appendStr = ".jpg";
                    if (!TextUtils.isEmpty(fileName) && fileName.contains(".")) {
                        appendStr = fileName.substring(fileName.lastIndexOf("."));
                    }

                    // The server sees each file as abc plus the original extension, taken from the
                    // last dot: photo.png becomes abc.png, archive.tar.gz becomes abc.gz, and a
                    // name without a dot becomes abc.jpg. All file parts share the form field name
                    // file.
                    fileName = "abc" + appendStr;
                    multipartBuilder.addFormDataPart("file", fileName,
                            RequestBody.create(multipatMediaType, file));
                }
            }
        }
        // Text fields follow all file parts; params must be non-null even when only files are
        // sent.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            multipartBuilder.addFormDataPart(entry.getKey(), entry.getValue());
        }

        RequestBody body = multipartBuilder.build();

        return this.newCall(method, url, body, tag);
    }


    private Call newCall(String method, String url, RequestBody body, Object tag) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);

        // Every call built here is a POST with the given body; the tag, which may be null, is
        // stored on the request and can be read back from the Call's request.
        requestBuilder.post(body);
        requestBuilder.tag(tag);
        Request request = requestBuilder.build();

        return this.client.newCall(request);
    }
}

/*
 * Runs one HTTP request off the main thread for an AsyncTask-based API call. The subclass builds a
 * request string from the first holder, and the base URL and cookie go to
 * HttpClient.requestByPrefix, so a request is sent only when the URL starts with GET: or POST:.
 * The reply and a request code are then passed to createResponse.
 */
package com.renrafen.exercises.framework.task;

import android.os.AsyncTask;

import com.renrafen.exercises.framework.http.HttpClient;
import com.renrafen.exercises.cache.ApiRequest;
import com.renrafen.exercises.cache.EntityHolder;
import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.entity.KSBaseEntity;

import java.net.SocketTimeoutException;

/**
 * 负责基础网络库访问
 * 请求转换由ApiTask处理
 *
 */
abstract class BaseTask<T extends KSBaseEntity, V extends KSBaseEntity>
    extends AsyncTask<EntityHolder<T>, Void, ApiRequest<V>> {

    protected String baseUrl;

    protected String cookie;

    /**
     * 日志标签
     */
    protected String taskName;

    abstract protected String buildRequest(EntityHolder<T> paramterBean);

    abstract protected ApiRequest<V> createResponse(int requestCode, String responseString);

    public BaseTask(String baseUrl) {
        this.baseUrl = baseUrl;
        // The log tag is "Task", then the current time in milliseconds, then a random number from
        // 100 to 999; Math.random() returning 0.5 gives 550.
        taskName = "Task" + (long) (System.currentTimeMillis()) + (int) ((Math.random() * 900) + 100);
    }

    @Override
    protected ApiRequest<V> doInBackground(EntityHolder<T>... tHolders) {
        long time = System.currentTimeMillis();
        ApiRequest<V> response = null;
        int requestCode = 0;
        String requestString = buildRequest(tHolders[0]);
        String responseString = "";
        try {
            String urlString = getBaseUrl();
            Logger.logWarn(taskName, urlString);
            Logger.logWarn(taskName, "httpclient,request:" + requestString);
            responseString = HttpClient.requestByPrefix(urlString, requestString, getCookie());
        } catch (SocketTimeoutException e) {
            //网络超时
            requestCode = 1002;
        } catch (Exception httpException) {
            requestCode = 1001;
        }
        if (responseString != null) {
            Logger.logWarn(taskName, "httpclient,response:" + responseString);
        }
        Logger.logWarn(taskName, "httpclient,used time:" + (System.currentTimeMillis() - time));

        response = createResponse(requestCode, responseString);
        return response;
    }

    public String getCookie() {
        return cookie;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}

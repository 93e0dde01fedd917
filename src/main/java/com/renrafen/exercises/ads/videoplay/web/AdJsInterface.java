/*
 * Bridge that the web playback page calls from JavaScript. Each method only forwards its raw
 * string argument to the VideoWebController singleton, which does the parsing and the work.
 * Android runs these methods on a WebView background thread, not the UI thread.
 */
package com.renrafen.exercises.ads.videoplay.web;

import android.webkit.JavascriptInterface;

import com.renrafen.exercises.core.Logger;

/**
 * web 播放页调用的本地方法, 以 "NoxAd" 注入到 WebView
 */
public class AdJsInterface {
    private static final String TAG = "NoxAdJsInterface";

    /**
     * 页面请求播放配置, createAd 为接收配置的 js 函数名
     */
    @JavascriptInterface
    public void getConfig(String createAd) {
        Logger.logWarn(TAG, "getConfig--->" + createAd);
        VideoWebController.getInstance().injectConfig(createAd);
    }

    /**
     * 播放结果, json: {"data":"0"} 为播放完成
     */
    @JavascriptInterface
    public void playResult(String data) {
        VideoWebController.getInstance().handlePlayResult(data);
    }

    /**
     * 播放打点, json: {"event":"start"}
     */
    @JavascriptInterface
    public void reportEvent(String point) {
        VideoWebController.getInstance().reportEvent(point);
    }

    @JavascriptInterface
    public void adClick(String clickUrl) {
        VideoWebController.getInstance().onAdClick(clickUrl);
    }

    @JavascriptInterface
    public void skip() {
        VideoWebController.getInstance().onSkip();
    }

    @JavascriptInterface
    public void close() {
        // Closes at once, unlike the back key in AdContainerActivity, which waits for a play
        // result.
        VideoWebController.getInstance().closeAdContainer();
    }

    /**
     * 控制页要缓存的文件列表, json: {"key":"url"}
     */
    @JavascriptInterface
    public void saveFiles(String data) {
        VideoWebController.getInstance().saveFiles(data);
    }
}

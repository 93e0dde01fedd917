/*
 * Callbacks for an app-open ad's display: impression, close, or a show failure with code and
 * message.
 */
package com.renrafen.exercises.export.listener;

public interface AppOpenAdCallback {
    /**
     * 开屏广告展现
     */
    void onAdImpression();

    /**
     * 开屏广告关闭
     */
    void onAdClosed();

    /**
     * 开屏广告展现失败
     */
    void onAdShowError(int adError, String adErrorMsg);
}

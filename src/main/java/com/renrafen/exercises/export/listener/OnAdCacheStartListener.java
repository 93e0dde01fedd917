/*
 * Reports whether starting ad caching succeeded, or failed with a code and message.
 */
package com.renrafen.exercises.export.listener;

/**
 * 广告缓存开始监听
 */
public interface OnAdCacheStartListener {

    void startSuccess();

    void startFailed(int code,String msg);
}

package com.renrafen.exercises.ads.cache;

/**
 * 文件资源下载回调
 */
public interface DownloadCallback {
    /**
     * 回调下载文件
     * @param resultCode 结果码，0 : 已下载并缓存, 1 : 缓存已存在, -1 : 下载失败
     */
    void onResult(String resultCode);
}

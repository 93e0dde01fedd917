package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import com.belbenia.old.white.happy.common.bean.FilterSceneItem;
import com.belbenia.old.white.happy.core.listener.DownloadCallback;

/**
 * 网络滤镜的下载：把滤镜的zip包下载到滤镜所在目录并解压。
 * 与面板选中滤镜时同走 SceneZipDownloader：同一个滤镜同时只下载一次，下载中的其他请求在结束时一起回调。
 */
public class FilterDownloadManager {

    private static volatile FilterDownloadManager instance;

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
        SceneZipDownloader.getInstance().download(item, callback);
    }
}

/*
 * Download progress message for one item, keyed by uuid, with type taken from the TYPE_ codes and
 * a progress value. The STATUS_ strings are a separate set of status values, not stored in any
 * field here.
 */
package com.belbenia.old.white.happy.common.bean.event;

public class DownloadAdEvent {

    public static final int TYPE_PROGRESS = 0;//下载中
    public static final int TYPE_END = 1;//下载完成
    public static final int TYPE_ERROR = 2; //下载失败

    public static final String STATUS_DOWNLOADING = "status_downloading"; //下载中
    public static final String STATUS_DOWNLOAD_COMPLETE = "status_download_complete"; //下载已完成
    public static final String STATUS_DOWNLOAD_FAIL = "status_download_fail"; //下载失败

    public String uuid;
    public int progress;
    public int type;



    /**
     * Arguments run uuid, type, progress, so swapping the two ints still compiles without error.
     */
    public DownloadAdEvent(String uuid, int type, int progress){
        this.uuid = uuid;
        this.type = type;
        this.progress = progress;
    }
}

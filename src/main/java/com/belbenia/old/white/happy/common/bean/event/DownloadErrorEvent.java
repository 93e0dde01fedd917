/*
 * Error message keyed by uuid. pagePos and itemPos default to 0 until assigned.
 */
package com.belbenia.old.white.happy.common.bean.event;

public class DownloadErrorEvent {
    public String uuid;

    public int pagePos;
    public int itemPos;

    public DownloadErrorEvent(String uuid){
        this.uuid = uuid;
    }
}

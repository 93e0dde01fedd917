/*
 * Names one download by its UUID; the constructor sets the only field.
 */
package com.belbenia.old.white.happy.common.bean.event;

public class DownloadAdRefreshEvent {

    public String downloadUUID;

    public DownloadAdRefreshEvent(String downloadUUID){
        this.downloadUUID = downloadUUID;
    }
}

/*
 * Event that carries one download uuid, readable as the public field or through getUuid.
 */
package com.belbenia.old.white.happy.common.bean.event;

public class ScenceDataFresh {

    public String downloadUUID;

    public ScenceDataFresh(String downloadUUID){
        this.downloadUUID = downloadUUID;
    }

    public String getUuid() {
        return downloadUUID;
    }
}

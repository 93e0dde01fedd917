/*
 * Completion message keyed by uuid and version, which are the only constructor arguments. The
 * sender assigns the remaining flags and positions afterward.
 */
package com.belbenia.old.white.happy.common.bean.event;

public class DownloadCompleteEvent {

    public String uuid;

    public String version;

    public boolean pageShowNotify;

    public boolean needRefreshMyPage; // 是否需要刷新

    /**
     * Both refresh positions start at -1, not 0, so an unset position differs from position 0.
     */
    public int needRefreshProPos = -1;

    public int needRefreshNewPos = -1;

    public int pagePos;

    public int itemPos;

    public DownloadCompleteEvent(String uuid , String version){
        this.uuid = uuid;
        this.version = version;
    }
}

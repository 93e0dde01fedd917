/*
 * Plain holder for one gallery item's path and modified time, with a public flag for the camera
 * entry.
 */
package com.belbenia.old.white.happy.common.bean.edit;

/**
 * 相册中的一项媒体: 文件路径与修改时间(排序用); isCamera 为列表首位的拍照入口
 */
public class MediaData {

    private String path;
    private long data;//DATE_MODIFIED
    /**
     * Public and false by default, so ordinary items never need to set it.
     */
    public boolean isCamera;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getData() {
        return data;
    }

    public void setData(long data) {
        this.data = data;
    }
}

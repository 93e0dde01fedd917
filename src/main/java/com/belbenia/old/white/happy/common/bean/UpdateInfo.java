/*
 * Holds an update-check reply: status code, message and details such as version, force and remind
 * flags, download URL, checksum and size.
 */
package com.belbenia.old.white.happy.common.bean;

/**
 * 检查更新返回的结构
 */
public class UpdateInfo {

    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {

        /**
         * A long version code, compared as a number rather than by versionName.
         */
        public long versionCode;
        public String versionName;
        public boolean remind;
        public boolean force;
        public boolean hasUpdate;
        public String md5;
        public String url;
        public long size;
        public String releaseNode;
    }
}

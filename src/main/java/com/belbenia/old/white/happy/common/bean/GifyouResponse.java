/*
 * Holds a grouped catalog reply of Gifyou entries, each group carrying a code, title and icon,
 * plus reply status and version.
 */
package com.belbenia.old.white.happy.common.bean;

import java.util.ArrayList;

public class GifyouResponse {

    public int code;
    public String msg;
    public String version;
    /**
     * Long timestamp of the reply, kept apart from the string version.
     */
    public long timestamp;
    public ArrayList<GifyouTitleResponse> items;

    public static class GifyouTitleResponse {
        public String code;
        public String title;
        public String icon;
        public ArrayList<Gifyou> list;
    }
}

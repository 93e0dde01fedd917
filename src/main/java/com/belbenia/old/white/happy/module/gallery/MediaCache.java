/*
 * Keeps one static MediaData list for the whole process. getMediaCache returns that same list for
 * callers to fill or copy, and clearMediaCache empties it.
 */
package com.belbenia.old.white.happy.module.gallery;

import com.belbenia.old.white.happy.common.bean.edit.MediaData;

import java.util.ArrayList;
import java.util.List;

public class MediaCache {
    private static List<MediaData> mediaList = new ArrayList<>();

    public static void clearMediaCache() {
        mediaList.clear();
    }

    public static List<MediaData> getMediaCache() {
        return mediaList;
    }
}

/*
 * Small helpers for screens and video files. One tells whether an activity can still be used; the
 * other reads a video's display size from its metadata and turns any missing or unparsable value
 * into 0.
 */
package com.belbenia.old.white.happy.module.utils;

import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

public class AppUtils {

    /** 页面已关闭或正在关闭 */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /** 视频显示宽高（已按旋转角交换），读取失败为 {0, 0} */
    public static int[] getVideoWidthHeight(String path) {
        // Stays {0, 0} for an empty path or for any read failure.
        int[] wh = new int[2];
        if (TextUtils.isEmpty(path)) {
            return wh;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            int width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // A rotation of 90 or 270 means the frame is stored turned, so width and height swap;
            // a 1920x1080 video with rotation 90 returns {1080, 1920}.
            if (rotation == 90 || rotation == 270) {
                wh[0] = height;
                wh[1] = width;
            } else {
                wh[0] = width;
                wh[1] = height;
            }
        } catch (RuntimeException e) {
            wh[0] = 0;
            wh[1] = 0;
        } finally {
            try {
                // Release runs on every path, and its own failure is ignored so it cannot replace
                // the result.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return wh;
    }

    /**
     * Null, blank or non-numeric metadata becomes 0, so a missing rotation counts as no rotation.
     */
    private static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

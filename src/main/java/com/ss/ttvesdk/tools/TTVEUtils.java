/*
 * Wraps the native video-info call in a Java API and defines a plain holder for image details.
 */
package com.ss.ttvesdk.tools;

import android.graphics.Bitmap;

import androidx.annotation.Keep;

import com.ss.android.ttve.nativePort.TEVideoUtils;

import app.flags.DebugFlags;

public class TTVEUtils {

    /**
     * Returns -1 when getVideoInfo fails; otherwise returns slot 3 of the info array.
     */
    public static int getVideoDurationMs(String path) {
        int[] info = getVideoInfo(path);
        return info == null ? -1 : info[3];
    }

    /**
     * get video info
     * @param path video path
     * @return video info array with 10 fields, or null on failure
     */
    public static int[] getVideoInfo(String path) {
        // The native call fills this ten-slot array in place. A nonzero return code is logged and
        // turned into null, so callers must null-check the result.
        int[] videoInfoArray = new int[10];
        int ret = TEVideoUtils.getVideoFileInfo(path, videoInfoArray);
        if(ret != 0) {
            DebugFlags.log("TTVEUtils","getVideoInfo fail ret:"+ret);
            return null;
        }
        return videoInfoArray;
    }

    @Keep
    public static class TTVEImageInfo {
        int width;
        int height;
        String mimeType;
        int rotation = 0;
        Bitmap bitmap;

        public TTVEImageInfo() {
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public int getHeight() {
            return height;
        }

        public String getMimeType() {
            return mimeType;
        }

        public int getRotation() {
            return rotation;
        }

        public int getWidth() {
            return width;
        }
    }
}

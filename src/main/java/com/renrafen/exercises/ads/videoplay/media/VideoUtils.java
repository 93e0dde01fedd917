/*
 * Grabs single frames from a local video as bitmaps with MediaMetadataRetriever.
 */
package com.renrafen.exercises.ads.videoplay.media;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.renrafen.exercises.core.Logger;

public class VideoUtils {

    public static Bitmap getFirstFrameBitmap(String url) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        String videoPath = url.substring(7);
        retriever.setDataSource(videoPath);
        bitmap = retriever.getFrameAtTime();
        try {
            retriever.release();
        } catch (Exception ignore) {
        }
        Logger.logWarn("VideoUtils","getVideoFirstFrameBitmap---path:"+videoPath);
        return bitmap;
    }

    public static Bitmap getFrameBitmapByTime(String url, long time) {
        Bitmap bitmap = null;

        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            String videoPath = url.substring(7);
            retriever.setDataSource(videoPath);
            // time is in milliseconds and getFrameAtTime takes microseconds, so 1500 becomes
            // 1500000; CLOSEST_SYNC returns the nearest sync frame, which may not lie exactly at
            // that time.
            bitmap = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            retriever.release();
            Logger.logWarn("VideoUtils","getVideoFrameBitmapByTime---time:"+time+"--path:"+videoPath);
        } catch (Exception e) {
            // Any failure, including a short url or an unreadable file, leaves the result null.
            e.printStackTrace();
        }
        return bitmap;
    }
}

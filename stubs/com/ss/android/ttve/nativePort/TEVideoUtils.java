// Stand-in for com.ss.android.ttve.nativePort.TEVideoUtils (ByteDance VE SDK native probe, not available).
// getVideoFileInfo(path, info) fills the 10 info fields (0 width, 1 height, 2 rotation, 3 duration ms,
// 4 bitrate, 5 fps, ...) from Android's MediaMetadataRetriever; a clip written by the recorder stand-in
// (its text is the duration in ms) is read as that duration. Returns 0, or a negative code on failure.
package com.ss.android.ttve.nativePort;

import android.media.MediaMetadataRetriever;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class TEVideoUtils {

    public static int getVideoFileInfo(String path, int[] info) {
        if (path == null || info == null || info.length < 10) {
            return -100;
        }
        File file = new File(path);
        if (!file.isFile()) {
            return -101;
        }
        try {
            if (file.length() < 32) {
                String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
                info[3] = Integer.parseInt(text);
                return 0;
            }
        } catch (Exception ignored) {
            // not a recorder clip: probe it as a media file
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            info[0] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            info[3] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info[4] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
            return 0;
        } catch (RuntimeException e) {
            return -1;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static int parse(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}

/*
 * Turns a video file into a GIF at FPS frames per second, with an optional image laid over it at
 * the top-left corner and optional backward playback. convert first checks its inputs, then
 * outputSize reads the video's metadata and scaledSize fits it to MAX_SIDE, and the work goes to
 * AvGifMaker. In reverse mode a reversed video is written next to the output, the GIF is made from
 * that, and the temporary file is deleted. Every asynchronous outcome ends in the shared done
 * callback, which maps the boolean to onSuccess or onFailure. setOrientation only affects sizes
 * computed after it is called.
 */
package com.belbenia.old.white.happy.media.gif;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import android.util.Size;

import com.ralrilor.app.common.avutils.AvGifCallback;
import com.ralrilor.app.common.avutils.AvGifMaker;
import com.ralrilor.app.common.avutils.OverlayInfo;

import android.graphics.Point;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 把录好的视频转成 GIF（可叠一张水印图、可倒放），尺寸按视频比例缩到长边不超过 MAX_SIDE
 */
public class GifConverter {
    static final int FPS = 10;
    static final int MAX_SIDE = 480;

    private final String videoPath;
    private final String overlayPath;
    private final boolean reverse;
    /**
     * Extra rotation in degrees, added to the video's own rotation tag before deciding whether
     * width and height swap; 0 until setOrientation is called.
     */
    private int orientation = 0;

    public GifConverter(Context context, String videoPath, String overlayPath, boolean reverse) {
        this.videoPath = videoPath;
        this.overlayPath = overlayPath;
        this.reverse = reverse;
    }

    /** 画面方向（度），90/270 时宽高互换 */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    /** 输出尺寸：视频宽高（含旋转）等比缩到长边 ≤ MAX_SIDE，取偶数；读不到时返回 null（保持原尺寸） */
    Size outputSize() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            int width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            int rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // Example: a 1920x1080 video tagged 90 with orientation 0 gives (90 + 0) % 180 == 90,
            // so the sides swap to 1080x1920 before scaling. A missing tag parses to 0.
            return scaledSize(width, height, (rotation + orientation) % 180 == 90);
        } catch (RuntimeException e) {
            return null;
        } finally {
            // Guarded so that a failure while releasing cannot replace the value already returned.
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    static Size scaledSize(int width, int height, boolean swap) {
        // Missing or unparsable metadata arrives here as 0, which gives null.
        if (width <= 0 || height <= 0) {
            return null;
        }
        if (swap) {
            int tmp = width;
            width = height;
            height = tmp;
        }
        // scale is capped at 1, so small videos are never enlarged. Example: 1080x1920 gives 480 /
        // 1920 = 0.25, so 270x480.
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(width, height));
        int w = Math.round(width * scale);
        int h = Math.round(height * scale);
        // An odd side grows by one, e.g. 241 becomes 242. Because 480 is even, the long side still
        // never exceeds MAX_SIDE.
        return new Size(w + (w % 2), h + (h % 2));
    }

    private static int parse(String value) {
        try {
            // Null or non-numeric text becomes 0, which the callers treat as missing.
            return value == null ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public void convert(final String outputPath, final GifConvertListener listener) {
        // Fails before any work when the video is absent or there is no output path; a null
        // listener is accepted on every path.
        if (TextUtils.isEmpty(videoPath) || !new File(videoPath).exists() || TextUtils.isEmpty(outputPath)) {
            if (listener != null) {
                listener.onFailure();
            }
            return;
        }
        final Size size = outputSize();
        final List<OverlayInfo> overlays = new ArrayList<>();
        // A missing overlay file leaves the list empty, so the GIF has no overlay.
        if (!TextUtils.isEmpty(overlayPath) && new File(overlayPath).exists()) {
            OverlayInfo info = new OverlayInfo();
            info.path = overlayPath;
            info.position = new Point(0, 0);
            overlays.add(info);
        }
        final AvGifCallback done = new AvGifCallback() {
            @Override
            public void onResult(boolean success) {
                if (listener == null) {
                    return;
                }
                if (success) {
                    listener.onSuccess();
                } else {
                    listener.onFailure();
                }
            }
        };
        if (!reverse) {
            AvGifMaker.videoToGif(videoPath, overlays, FPS, size, outputPath, done);
            return;
        }
        // The temporary clip sits beside the output, e.g. out.gif gives out.gif.reverse.mp4.
        final String reversedPath = outputPath + ".reverse.mp4";
        AvGifMaker.reverseVideo(videoPath, FPS, size, reversedPath, false, new AvGifCallback() {
            @Override
            public void onResult(boolean success) {
                if (!success) {
                    done.onResult(false);
                    return;
                }
                AvGifMaker.videoToGif(reversedPath, overlays, FPS, size, outputPath, new AvGifCallback() {
                    @Override
                    public void onResult(boolean ok) {
                        // Deleted whether or not the GIF succeeded, before the listener hears the
                        // result.
                        new File(reversedPath).delete();
                        done.onResult(ok);
                    }
                });
            }
        });
    }
}

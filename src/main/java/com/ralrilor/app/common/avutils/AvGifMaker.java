/*
 * Builds command lines for a native media tool and runs them through NativeUtils.execute. The
 * public jobs turn a video into a GIF, reverse a video or change its speed, overlay an image on a
 * video, and convert a GIF into a video. Each job deletes any old output and runs in
 * AsyncTaskUtils doInBackground. It then hands the callback, through onSuccess, whether the output
 * file exists with non-zero length; the int returned by execute is not consulted. Multi-pass jobs
 * write .tmp and palette.png files and delete them afterwards.
 */
package com.ralrilor.app.common.avutils;

import android.graphics.Point;
import android.text.TextUtils;
import android.util.Size;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.butterflies.shopping.util.FileUtils;

import common.debug.log.util.core.DebugLog;

import java.io.File;
import java.util.List;

public class AvGifMaker {

    /**
     * video to gif
     */
    public static void videoToGif(final String inputPath, List<OverlayInfo> overlays, final int fps, final Size size,
                                  final String outputPath, final AvGifCallback callback) {
        // The whole pipeline runs inside doInBackground, and onSuccess forwards the boolean to
        // callback when it is non-null.
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Boolean>() {

            @Override
            public Boolean doInBackground() {
                FileUtils.deleteFile(outputPath);
                // Odd dimensions round up, so 301x200 becomes 302x200; a null size stays null and
                // becomes -1:-1 in the scale filters.
                Size realSize = roundSizeToEven(size);
                // Holds the composited video when overlays are present; it sits next to
                // outputPath.
                final String tmpFilePath = outputPath.trim() + ".tmp";
                StringBuilder overlaySb = new StringBuilder();
                StringBuilder filterSb = new StringBuilder();
                StringBuilder mainSb = new StringBuilder(getCommand());
                mainSb.append(" -v warning -i ").append(inputPath.trim());
                String realInput = inputPath;
                boolean flagTmpFile = false;
                // With overlays, a first pass composites them onto the video into the temp MP4,
                // and the palette and GIF passes below read that file instead of inputPath.
                if (overlays != null && !overlays.isEmpty()) {
                    int count = overlays.size();
                    // Each OverlayInfo must have a non-null position, since x and y are read while
                    // the filter string is built.
                    for (int i = 0; i < count; i++) {
                        OverlayInfo info = overlays.get(i);
                        overlaySb.append(" -i ").append(info.path);
                        // Input 0 is the video and overlay i is input i+1. The first overlay draws
                        // on [0:v] and each later one draws on the previous [nvg]. Two overlays
                        // therefore give [0:v][1:v]overlay=x:y[nvg];[nvg][2:v]overlay=x:y[nvg];
                        if (i == 0) {
                            filterSb.append("[0:v]" + "[" + (i + 1) + ":v]" + "overlay=" + info.position.x + ":" + info.position.y + "[nvg]" + ";");
                        } else {
                            filterSb.append("[nvg]" + "[" + (i + 1) + ":v]" + "overlay=" + info.position.x + ":" + info.position.y + "[nvg]" + ";");
                        }
                    }
                    if (!TextUtils.isEmpty(overlaySb)) {
                        mainSb.append(overlaySb);
                    }
                    mainSb.append(" -filter_complex ");
                    mainSb.append("\"");
                    if (!TextUtils.isEmpty(filterSb)) {
                        mainSb.append(filterSb);
                    }
                    // The semicolon left by the loop separates the chain from this fps and scale
                    // step applied to the final [nvg].
                    mainSb.append("[nvg]").append("fps=").append(fps).append(",scale=");
                    if (realSize != null) {
                        // This pass scales to 1.2 times the already even size and evens the result
                        // again, so 302x200 becomes 362x240 (302*1.2 truncates to 362).
                        int width = (int) (realSize.getWidth() * 1.2f);
                        mainSb.append(width % 2 != 0 ? width + 1 : width).append(":");
                        int height = (int) (realSize.getHeight() * 1.2f);
                        mainSb.append(height % 2 != 0 ? height + 1 : height);
                    } else {
                        mainSb.append(-1).append(":").append(-1);
                    }

                    mainSb.append("\"");
                    // Audio is dropped, and -y lets an existing temp file be overwritten.
                    mainSb.append(" -f mp4").append(" -an").append(" -r ").append(fps).append(" -y ").append(tmpFilePath.trim());

                    DebugLog.log("qwert", mainSb.toString());

                    NativeUtils.execute(mainSb.toString());
                    // A missing or empty temp file ends the job with false before any palette or
                    // GIF pass runs.
                    if (!FileUtils.isFileExists(tmpFilePath) || FileUtils.getFileLength(tmpFilePath) <= 0) {
                        return false;
                    }
                    realInput = tmpFilePath;
                    flagTmpFile = true;
                }

                // palette.png goes in the directory of the file being converted: beside inputPath,
                // or beside the temp file and therefore beside outputPath.
                File files = FileUtils.getFileByPath(realInput);
                String desPath = files.getParent() + File.separator + "palette.png";
                mainSb = new StringBuilder(getCommand());
                // The first of two GIF passes: it resamples to fps, scales with lanczos and runs
                // palettegen to write a colour palette image.
                mainSb.append(" -v warning -i ").append(realInput.trim())
                        .append(" -vf ").append("\"").append("fps=").append(fps).append(",scale=").append(realSize == null ? -1 : realSize.getWidth())
                        .append(":").append(realSize == null ? -1 : realSize.getHeight())
                        .append(":flags=lanczos,palettegen").append("\"")
                        .append(" -f image2").append(" -y ").append(desPath.trim());

                DebugLog.log("qwert", mainSb.toString());
                NativeUtils.execute(mainSb.toString());
                // If palette generation fails, the GIF pass still runs, just without paletteuse.
                boolean hasPalette = FileUtils.isFileExists(desPath) && FileUtils.getFileLength(desPath) > 0;

                mainSb = new StringBuilder(getCommand());
                // The palette, when present, becomes input 1 for the filter graph below.
                mainSb.append(" -v warning -i ").append(realInput.trim());
                if (hasPalette) {
                    mainSb.append(" -i ").append(desPath);
                }

                mainSb.append(" -filter_complex ");
                mainSb.append("\"");
                // The scaled stream is labelled [nvg] so paletteuse can take it together with the
                // palette input.
                mainSb.append("fps=").append(fps).append(",scale=").append(realSize == null ? -1 : realSize.getWidth())
                        .append(":").append(realSize == null ? -1 : realSize.getHeight())
                        .append(":flags=lanczos").append("[nvg]").append(";");

                if (hasPalette) {
                    mainSb.append("[nvg][").append(1);
                    mainSb.append(":v]").append("paletteuse").append("[nvg]").append(";");
                }
                // drop the trailing "[nvg];"
                mainSb.delete(mainSb.length() - 6, mainSb.length());
                // After the cut, the graph ends in paletteuse when there is a palette, or in
                // flags=lanczos when there is not, so its final output carries no label.
                mainSb.append("\"");

                // The GIF output rate is fixed at 7 regardless of the fps argument, which applies
                // only inside the filters.
                mainSb.append(" -f gif").append(" -r ").append(7).append(" -y ").append(outputPath.trim());

                DebugLog.log("qwert", mainSb.toString());
                NativeUtils.execute(mainSb.toString());

                // Cleanup runs whatever the outcome; the temp MP4 is deleted only when this job
                // created it.
                FileUtils.deleteFile(desPath);
                if (flagTmpFile) {
                    FileUtils.deleteFile(realInput);
                }
                return FileUtils.isFileExists(outputPath) && FileUtils.getFileLength(outputPath) > 0;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Resamples both inputs to fps and appends satellite after inputPath with concat, writing an
     * MP4 with no audio. When size is non-null it also resizes with -s. Unlike the public methods,
     * this runs synchronously and reports nothing, so the caller checks outputPath.
     */
    private static void concatVideos(final String inputPath, final String satellite,
                                     final int fps, final Size size,
                                     final String outputPath) {
        StringBuilder mainSb = new StringBuilder(getCommand());
        mainSb.append(" -v warning")
                .append(" -i ").append(inputPath.trim())
                .append(" -i ").append(satellite.trim())
                .append(" -filter_complex ")
                .append("\"")
                .append("[0:v]fps=").append(fps).append("[nvg1]")
                .append(";")
                .append("[1:v]fps=").append(fps).append("[nvg2]")
                .append(";")
                .append("[nvg1][nvg2]concat[nvg]")
                .append("\"")
                .append(" -map [nvg]")
                .append(" -preset superfast");

        if (size != null) {
            mainSb.append(" -s ").append(size.getWidth()).append("x").append(size.getHeight());
        }
        mainSb.append(" -f mp4").append(" -an").append(" -y ").append(outputPath.trim());

        DebugLog.log("qwert", mainSb.toString());
        NativeUtils.execute(mainSb.toString());
    }

    /**
     * Adds one to odd values: 7 gives 8 and 8 stays 8. A negative odd value such as -3 gives -2,
     * because -3 % 2 is -1.
     */
    private static final int roundToEven(int value) {
        return value % 2 != 0 ? value + 1 : value;
    }

    private static final Size roundSizeToEven(Size size) {
        return size == null ? null : new Size(roundToEven(size.getWidth()), roundToEven(size.getHeight()));
    }

    /**
     * Reverse video
     *
     * @param concat     is concat original video and vision-reversed video
     */
    public static void reverseVideo(final String inputPath, final int fps, final Size size,
                                    final String outputPath, final boolean concat, final AvGifCallback callback) {
        // Success is judged only by a non-empty outputPath; with concat, a missing reversed temp
        // file also returns false.
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() {
                FileUtils.deleteFile(outputPath);
                Size realSize = roundSizeToEven(size);
                StringBuilder mainSb = new StringBuilder(getCommand());
                // Resamples to fps, then reverses the frame order; audio is dropped further down.
                mainSb.append(" -v warning")
                        .append(" -i ").append(inputPath.trim())
                        .append(" -filter_complex ")
                        .append("\"")
                        .append("[0:v]fps=")
                        .append(fps)
                        .append("[nvg]")
                        .append(";")
                        .append("[nvg]reverse")
                        .append("[nvg]")
                        .append("\"")
                        .append(" -map [nvg]")
                        .append(" -preset superfast");

                // When concatenating, resizing is left to concatVideos, which applies realSize to
                // the joined result.
                if (realSize != null && !concat) {
                    mainSb.append(" -s ").append(realSize.getWidth()).append("x").append(realSize.getHeight());
                }
                mainSb.append(" -f mp4").append(" -an").append(" -y ");

                // The reversed clip goes to this temp path only when it still has to be joined
                // with the original.
                String targetOutput = outputPath.trim() + ".tmp";
                if (concat) {
                    mainSb.append(targetOutput);
                } else {
                    mainSb.append(outputPath.trim());
                }

                DebugLog.log("qwert", mainSb.toString());
                NativeUtils.execute(mainSb.toString());

                if (concat && (!FileUtils.isFileExists(targetOutput) || FileUtils.getFileLength(targetOutput) <= 0)) {
                    return false;
                }
                // The original plays first and the reversed copy second; the temp file is deleted
                // after the join.
                if (concat) {
                    concatVideos(inputPath, targetOutput, fps, realSize, outputPath);
                    FileUtils.deleteFile(targetOutput);
                }
                return FileUtils.isFileExists(outputPath) && FileUtils.getFileLength(outputPath) > 0;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * change speed
     */
    public static void changeSpeed(final String inputPath, final float speed, final int fps, final Size size
            , final String outputPath, final AvGifCallback callback) {
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Boolean>() {

            @Override
            public Boolean doInBackground() {
                FileUtils.deleteFile(outputPath);
                Size realSize = roundSizeToEven(size);

                StringBuilder mainSb = new StringBuilder(getCommand());
                // speed becomes a factor on PTS as Java prints the float, so 0.5 gives
                // setpts=0.5*PTS and 2 gives setpts=2.0*PTS. The fps resampling runs before the
                // timestamps are scaled.
                mainSb.append(" -v warning")
                        .append(" -i ").append(inputPath.trim())
                        .append(" ")
                        .append("-filter:v ")
                        .append("\"")
                        .append("fps=")
                        .append(fps)
                        .append(",setpts=").append(speed).append("*PTS")
                        .append("\"");
                // Resizing is applied only when a size was given; the rounding has already made it
                // even.
                if (realSize != null) {
                    mainSb.append(" -s ").append(realSize.getWidth()).append("x").append(realSize.getHeight());
                }
                mainSb.append(" -f mp4")
                        .append(" -an")
                        .append(" -y ").append(outputPath.trim());
                DebugLog.log("qwert", mainSb.toString());

                NativeUtils.execute(mainSb.toString());
                return FileUtils.isFileExists(outputPath) && FileUtils.getFileLength(outputPath) > 0;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * add overlay
     */
    public static void overlayWatermark(final String overlayPic, final Size picSize, final Point picPosition,
                                        final String inputPath, final String outputPath, final AvGifCallback callback) {
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Boolean>() {
            @Override
            public Boolean doInBackground() {
                FileUtils.deleteFile(outputPath);

                // picSize and picPosition must be non-null because both are dereferenced here. The
                // image, input 1, is scaled to picSize and drawn on the video at picPosition.
                // Unlike the other commands, this one passes no -v, -f or -y options and does not
                // trim the paths.
                StringBuilder mainSb = new StringBuilder(getCommand());
                mainSb.append(" -i ").append(inputPath)
                        .append(" -i ").append(overlayPic)
                        .append(" -filter_complex ")
                        .append("\"")
                        .append("[1:v]scale=").append(picSize.getWidth()).append(":").append(picSize.getHeight()).append("[nvg]")
                        .append(";")
                        .append("[0:v][nvg]overlay=").append(picPosition.x).append(":").append(picPosition.y)
                        .append("\" ")
                        .append(outputPath);

                long start = System.currentTimeMillis();
                NativeUtils.execute(mainSb.toString());
                String cost = "cost:" + (System.currentTimeMillis() - start);

                return FileUtils.isFileExists(outputPath) && FileUtils.getFileLength(outputPath) > 0;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }

    /**
     * Every command string starts with this program token; NativeUtils.execute receives the whole
     * line as one string.
     */
    private static String getCommand() {
        return "nvg";
    }

    /**
     * gif转视频
     */
    public static void gifToVideo(final String inputPath, final String outputPath, final String videoBps, final AvGifCallback callback) {
        AsyncTaskUtils.execute(new AsyncTaskUtils.Task<Boolean>() {

            @Override
            public Boolean doInBackground() {
                FileUtils.deleteFile(outputPath);
                StringBuilder mainSb = new StringBuilder(getCommand());
                // Forces GIF input parsing, then encodes with libx264 in yuv420p into an MP4
                // container.
                mainSb.append(" -f gif");
                mainSb.append(" -i ").append(inputPath);
                mainSb.append(" -c:v ").append("libx264")
                        .append(" -pix_fmt ").append("yuv420p")
                        .append(" -f ").append("mp4 ");
                // videoBps is passed verbatim after -b:v, and a null or empty value leaves the
                // bitrate option out. The trailing spaces keep the tokens separated either way.
                if (!TextUtils.isEmpty(videoBps)) {
                    mainSb.append("-b:v ").append(videoBps).append(" ");
                }
                mainSb.append(outputPath);
                NativeUtils.execute(mainSb.toString());
                return FileUtils.isFileExists(outputPath) && FileUtils.getFileLength(outputPath) > 0;
            }

            @Override
            public void onSuccess(Boolean result) {
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        });
    }
}

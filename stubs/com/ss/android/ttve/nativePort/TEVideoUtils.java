// Stand-in for com.ss.android.ttve.nativePort.TEVideoUtils (ByteDance VE SDK native probe, not available).
// getVideoFileInfo(path, info) fills the 10 info fields (0 width, 1 height, 2 rotation, 3 duration ms,
// 4 bitrate, 5 fps, ...) with the file's real metadata, read by Debian's ffprobe (Robolectric's
// MediaMetadataRetriever reads no file). Returns 0, or a negative code on failure.
package com.ss.android.ttve.nativePort;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class TEVideoUtils {

    public static int getVideoFileInfo(String path, int[] info) {
        if (path == null || info == null || info.length < 10) {
            return -100;
        }
        if (!new File(path).isFile()) {
            return -101;
        }
        try {
            // Metadata comes from an external ffprobe process rather than native code, so without
            // ffprobe on the PATH start throws IOException and -1 is returned.
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                    "stream=width,height,bit_rate,avg_frame_rate:stream_tags=rotate:format=duration",
                    "-of", "default=nw=1", path).redirectError(new File("/dev/null")).start();
            try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    String[] pair = line.split("=", 2);
                    if (pair.length == 2) {
                        put(info, pair[0], pair[1].trim());
                    }
                }
            }
            return process.waitFor() == 0 ? 0 : -1;
        } catch (IOException e) {
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return -1;
        }
    }

    private static void put(int[] info, String key, String value) {
        try {
            switch (key) {
                case "width": info[0] = Integer.parseInt(value); break;
                case "height": info[1] = Integer.parseInt(value); break;
                case "TAG:rotate": info[2] = Integer.parseInt(value); break;
                case "duration": info[3] = (int) Math.round(Double.parseDouble(value) * 1000); break;
                case "bit_rate": info[4] = Integer.parseInt(value); break;
                case "avg_frame_rate":
                    String[] ratio = value.split("/");
                    double den = ratio.length > 1 ? Double.parseDouble(ratio[1]) : 1;
                    info[5] = den == 0 ? 0 : (int) Math.round(Double.parseDouble(ratio[0]) / den);
                    break;
                default: break;
            }
        } catch (NumberFormatException ignored) {
            // "N/A": the field stays 0
        }
    }
}

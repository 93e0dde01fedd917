// Stand-in for com.ss.android.vesdk.VEEditor (ByteDance VE SDK, not available), under its obfuscated name.
// i0(int) (called by SdkManager) = set the editor's log/render option level; the editor members follow.
package com.ss.android.vesdk;

public class m {
    private static int option;

    public static void i0(int value) {
        option = value;
    }

    // Members TTVEEditor calls (added by h11). The editor stand-in keeps the clip list and a play clock;
    // nothing is drawn; compile writes the output file (a copy of the first clip) and reports progress
    // and completion; j_2 = play state, l = output ratio.
    public enum l {
        VIDEO_OUT_RATIO_ORIGINAL,
        VIDEO_OUT_RATIO_1_1,
        VIDEO_OUT_RATIO_3_4,
        VIDEO_OUT_RATIO_9_16
    }

    public enum j_2 {
        IDLE,
        STARTED,
        PAUSED,
        STOPPED
    }

    private final String workDir;
    private final android.view.SurfaceView surfaceView;
    private String[] videos = new String[0];
    private final java.util.List<String> audios = new java.util.ArrayList<>();
    private final java.util.List<String> stickers = new java.util.ArrayList<>();
    private int outWidth;
    private int outHeight;
    private j_2 playState = j_2.IDLE;
    private long playStartedAt;
    private int playedBefore;
    private boolean loop;
    private k commonCallback;
    private boolean destroyed;

    public m(String workDir, android.view.SurfaceView surfaceView) {
        this.workDir = workDir;
        this.surfaceView = surfaceView;
        if (workDir != null) {
            new java.io.File(workDir).mkdirs();
        }
    }

    public m(String workDir) {
        this(workDir, null);
    }

    /** destroy */
    public void M() {
        destroyed = true;
        playState = j_2.STOPPED;
    }

    /** set the render size */
    public void g0(int width, int height) {
        outWidth = width;
        outHeight = height;
    }

    /** init with videos (+ transitions, + audio files) */
    public int P(String[] videoPaths, String[] transitions, String[] audioPaths, l ratio) {
        return Q(videoPaths, null, null, transitions, audioPaths, null, null, ratio);
    }

    /** init with videos and their trim points */
    public int Q(String[] videoPaths, int[] starts, int[] ends, String[] transitions, String[] audioPaths,
                 int[] audioStarts, int[] audioEnds, l ratio) {
        if (destroyed || videoPaths == null || videoPaths.length == 0) {
            return -100;
        }
        for (String path : videoPaths) {
            if (path == null || !new java.io.File(path).exists()) {
                return -100;
            }
        }
        videos = videoPaths.clone();
        audios.clear();
        if (audioPaths != null) {
            audios.addAll(java.util.Arrays.asList(audioPaths));
        }
        playState = j_2.IDLE;
        playedBefore = 0;
        return 0;
    }

    /** add an audio track; returns its track index */
    public int I(String path, int start, int end, boolean loop) {
        if (path == null || !new java.io.File(path).exists()) {
            return -100;
        }
        audios.add(path);
        return audios.size() - 1;
    }

    public j_2 O() {
        return playState;
    }

    /** pause */
    public int Z() {
        if (playState != j_2.STARTED) {
            return -1;
        }
        playedBefore = c0();
        playState = j_2.PAUSED;
        notify(1, 0, 0, "paused");
        return 0;
    }

    /** play */
    public int b0() {
        if (destroyed || videos.length == 0) {
            return -1;
        }
        if (playState != j_2.STARTED) {
            playStartedAt = System.currentTimeMillis();
            playState = j_2.STARTED;
            notify(0, 0, 0, "started");
        }
        return 0;
    }

    /** play position in ms */
    public int c0() {
        if (playState != j_2.STARTED) {
            return playedBefore;
        }
        return playedBefore + (int) (System.currentTimeMillis() - playStartedAt);
    }

    /** add stickers; returns their indexes */
    public int[] J(int[] starts, int[] ends, String[] paths) {
        if (paths == null) {
            return new int[0];
        }
        int[] indexes = new int[paths.length];
        for (int i = 0; i < paths.length; i++) {
            stickers.add(paths[i]);
            indexes[i] = stickers.size() - 1;
        }
        return indexes;
    }

    public void f0(boolean loop) {
        this.loop = loop;
    }

    public void h0(k callback) {
        commonCallback = callback;
    }

    /** compile to outputPath */
    public int L(String outputPath, String watermark, VEVideoEncodeSettings settings, VEListener.e_2 listener) {
        if (destroyed || videos.length == 0 || outputPath == null) {
            if (listener != null) {
                listener.c(-100, 0, 0, "editor not initialised");
            }
            return -100;
        }
        java.io.File out = new java.io.File(outputPath);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try {
            java.nio.file.Files.copy(new java.io.File(videos[0]).toPath(), out.toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (java.io.IOException e) {
            if (listener != null) {
                listener.c(-1, 0, 0, e.getMessage());
            }
            return -1;
        }
        if (listener != null) {
            listener.b(1.0f);
            listener.a();
        }
        return 0;
    }

    private void notify(int type, int track, float progress, String message) {
        if (commonCallback != null) {
            commonCallback.a(type, track, progress, message);
        }
    }
}

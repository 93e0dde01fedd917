// Stand-in for com.ss.android.vesdk.VERecorder (ByteDance VE SDK, not available) under its obfuscated name.
// No camera or GPU here: the "preview" shows nothing and effects are only remembered. Each recorded clip
// is a real mp4 (Debian's ffmpeg draws its test card at the preview size and frame rate) of the recorded
// time, concat joins the clips into one mp4 plus a silent wav of the same length, and a screenshot is a
// plain colour gradient of the asked size, so the app's own code sees real callbacks, files and frames.
// Member names are the ones the app calls:
// j init, z preview on, y delete the last clip, A/D record start/stop, b/d concat, e delete clips, h recorded duration,
// x screenshot, v background music, H/r/q composer, s filter, E sticker, o intensity, G flash, u focus,
// p/w listeners, a release, k/l/m destroy/pause/resume, C/B/n the remaining camera calls.
package com.ss.android.vesdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Surface;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class x {

    /** shot-screen callback */
    public interface a {
        void a(Bitmap bitmap, int ret);
    }

    /** camera info listener */
    public interface c_2 {
        void a(int cameraId, float zoomStep, boolean zoomSupported);

        void b(int sensorOrientation, boolean flashSupported, boolean continuous, float maxZoom, List<Integer> ids);

        boolean c();
    }

    private final String workDir;
    private final Context context;
    private final SurfaceView surfaceView;
    private VECameraSettings cameraSettings;
    private VEVideoEncodeSettings videoSettings;
    private Surface previewSurface;
    private boolean previewing;
    private boolean released;
    private boolean paused;
    private boolean recording;
    private long recordStart;
    private float speed = 1.0f;
    private float zoom;
    private final List<String> clips = new ArrayList<>();
    private final List<Long> clipDurations = new ArrayList<>();
    private String bgmPath;
    private int bgmStart;
    private int bgmEnd;
    private String filterPath;
    private String stickerPath;
    private String[] composerNodes = new String[0];
    private int composerMode;
    private final Map<String, Float> nodeValues = new HashMap<>();
    private final Map<Integer, Float> intensities = new HashMap<>();
    private VECameraSettings.CAMERA_FLASH_MODE flashMode = VECameraSettings.CAMERA_FLASH_MODE.CAMERA_FLASH_OFF;
    private float focusX;
    private float focusY;
    private c_2 cameraListener;
    private VEListener.o stateListener;

    public x(String workDir, Context context, SurfaceView surfaceView) {
        this.workDir = workDir;
        this.context = context;
        this.surfaceView = surfaceView;
        if (workDir != null) {
            new File(workDir).mkdirs();
        }
    }

    /**
     * The audio settings and the two int arguments are ignored, unlike the SDK; only the camera
     * and video settings are kept, and A() refuses to record until this call has succeeded.
     */
    public int j(VECameraSettings camera, VEVideoEncodeSettings video, VEAudioEncodeSettings audio, int a, int b) {
        if (camera == null || video == null) {
            return -100;
        }
        cameraSettings = camera;
        videoSettings = video;
        if (previewing) {
            openCamera();
        }
        return 0;
    }

    public void z(Surface surface) {
        previewSurface = surface;
        previewing = true;
        openCamera();
    }

    public void y() {
        if (!clips.isEmpty()) {
            new File(clips.remove(clips.size() - 1)).delete();
            clipDurations.remove(clipDurations.size() - 1);
        }
    }

    public void C() {
        previewing = true;
        openCamera();
    }

    public void A(float speed) {
        if (recording || cameraSettings == null) {
            return;
        }
        this.speed = speed <= 0 ? 1.0f : speed;
        recording = true;
        recordStart = System.currentTimeMillis();
    }

    public void B(float value) {
        zoom = value;
    }

    public void D() {
        if (!recording) {
            return;
        }
        recording = false;
        // Clip length is wall time divided by the speed: 3000 ms recorded at speed 2 gives a 1500
        // ms clip; if ffmpeg fails, the clip is dropped without any callback.
        long duration = (long) ((System.currentTimeMillis() - recordStart) / speed);
        File clip = new File(workDir, "clip_" + clips.size() + "_" + System.currentTimeMillis() + ".mp4");
        // Width and height are rounded down to even numbers, since yuv420p needs even sizes: a
        // width of 721 becomes 720.
        if (ffmpeg("-f", "lavfi", "-i", "testsrc=size=" + (previewWidth() & ~1) + "x" + (previewHeight() & ~1)
                + ":rate=" + fps() + ":duration=" + duration / 1000.0, "-pix_fmt", "yuv420p", clip.getPath())) {
            clips.add(clip.getAbsolutePath());
            clipDurations.add(duration);
            notifyClip((int) duration, clip.getAbsolutePath());
        }
    }

    public void e() {
        for (String clip : clips) {
            new File(clip).delete();
        }
        clips.clear();
        clipDurations.clear();
    }

    public String[] b() throws VEException {
        return d(new File(workDir, "concat_" + System.currentTimeMillis() + ".mp4").getAbsolutePath(),
                new File(workDir, "concat_" + System.currentTimeMillis() + ".wav").getAbsolutePath());
    }

    public String[] d(String videoPath, String audioPath) throws VEException {
        if (clips.isEmpty()) {
            throw new VEException(-105, "no recorded clip to concat");
        }
        File list = new File(workDir, "concat.txt");
        StringBuilder lines = new StringBuilder();
        for (String clip : clips) {
            lines.append("file '").append(clip).append("'\n");
        }
        if (!writeText(list, lines.toString())
                || !ffmpeg("-f", "concat", "-safe", "0", "-i", list.getPath(), "-pix_fmt", "yuv420p", videoPath)) {
            throw new VEException(-1, "cannot write " + videoPath);
        }
        // The silent track lasts as long as the summed clip times: clips of 1000 ms and 500 ms
        // give 1.5 s.
        if (!ffmpeg("-f", "lavfi", "-i", "anullsrc=r=44100:cl=mono", "-t", String.valueOf(h() / 1000.0), audioPath)) {
            throw new VEException(-1, "cannot write " + audioPath);
        }
        return new String[]{videoPath, audioPath};
    }

    public long h() {
        long total = 0;
        for (Long duration : clipDurations) {
            total += duration;
        }
        return total;
    }

    public int n() {
        return (int) (h() * fps() / 1000);
    }

    /**
     * The async and effect flags are ignored, and the callback runs on the calling thread. Red
     * rises from left to right and green from top to bottom over a fixed blue: column 50 of 100
     * gets red 50*255/100 = 127.
     */
    public void x(int width, int height, boolean async, boolean effect, a callback) {
        if (callback == null) {
            return;
        }
        if (!previewing || width <= 0 || height <= 0) {
            callback.a(null, -1);
            return;
        }
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xff000080 | (i % width * 255 / width) << 16 | (i / width * 255 / height) << 8;
        }
        callback.a(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888), 0);
    }

    public int v(String path, int start, int end, int mode) {
        if (path == null) {
            bgmPath = null;
            return 0;
        }
        if (!new File(path).exists()) {
            return -100;
        }
        bgmPath = path;
        bgmStart = start;
        bgmEnd = end;
        return 0;
    }

    public int H(String nodePath, String key, float value) {
        nodeValues.put(nodePath + ":" + key, value);
        return 0;
    }

    public int r(String[] nodes, int count) {
        composerNodes = Arrays.copyOf(nodes, Math.min(count, nodes.length));
        return 0;
    }

    public int q(int mode, int order) {
        composerMode = mode;
        return 0;
    }

    public int s(String path) {
        filterPath = path;
        return 0;
    }

    public int E(String path) {
        stickerPath = path;
        return 0;
    }

    public int o(int type, float intensity) {
        intensities.put(type, intensity);
        return 0;
    }

    public void G(VECameraSettings.CAMERA_FLASH_MODE mode) {
        flashMode = mode;
    }

    public VECameraSettings.CAMERA_FACING_ID f() {
        return cameraSettings != null ? cameraSettings.getCameraFacing() : VECameraSettings.CAMERA_FACING_ID.FACING_FRONT;
    }

    public void u(float x, float y) {
        focusX = x;
        focusY = y;
    }

    public void p(c_2 listener) {
        cameraListener = listener;
    }

    public void w(VEListener.o listener) {
        stateListener = listener;
    }

    public void a() {
        released = true;
        previewing = false;
        recording = false;
    }

    public void k() {
        a();
    }

    public void l() {
        paused = true;
        if (recording) {
            D();
        }
        notifyPreview(false);
    }

    public void m() {
        paused = false;
        if (previewing) {
            openCamera();
        }
    }

    private void openCamera() {
        if (released || paused) {
            return;
        }
        if (cameraListener != null) {
            List<Integer> ids = new ArrayList<>();
            ids.add(0);
            ids.add(1);
            boolean back = f() == VECameraSettings.CAMERA_FACING_ID.FACING_BACK;
            // These are fixed camera facts, not the device's: sensor orientation 90 for back and
            // 270 for front, flash only on the back camera, max zoom 1.0, camera ids 0 and 1.
            cameraListener.b(back ? 90 : 270, back, true, 1.0f, ids);
            cameraListener.a(back ? 0 : 1, 0.1f, false);
        }
        notifyPreview(true);
    }

    private void notifyPreview(boolean opened) {
        if (stateListener instanceof VEListener.n) {
            ((VEListener.n) stateListener).c(opened);
        }
    }

    private void notifyClip(int duration, String path) {
        if (stateListener instanceof VEListener.n) {
            ((VEListener.n) stateListener).d(0, duration, path);
        }
    }

    private int fps() {
        return videoSettings != null ? videoSettings.getFps() : 30;
    }

    /** the preview size; the encode size while no camera size is known */
    private int previewWidth() {
        return cameraSettings.getPreviewWidth() > 0 ? cameraSettings.getPreviewWidth() : videoSettings.getWidth();
    }

    private int previewHeight() {
        return cameraSettings.getPreviewHeight() > 0 ? cameraSettings.getPreviewHeight() : videoSettings.getHeight();
    }

    /** runs Debian's ffmpeg (no stdin, output dropped); true when it wrote the last argument's file */
    private static boolean ffmpeg(String... args) {
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-v", "error", "-nostdin", "-y"));
        command.addAll(Arrays.asList(args));
        File out = new File(args[args.length - 1]);
        if (out.getParentFile() != null) {
            out.getParentFile().mkdirs();
        }
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(true)
                    .redirectOutput(new File("/dev/null")).start();
            return process.waitFor() == 0 && out.length() > 0;
        } catch (IOException e) {
            return false;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }

    private static boolean writeText(File file, String text) {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}

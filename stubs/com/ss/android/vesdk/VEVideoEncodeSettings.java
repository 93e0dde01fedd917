// Stand-in for com.ss.android.vesdk.VEVideoEncodeSettings (ByteDance VE SDK, not available) with its
// obfuscated builder VEVideoEncodeSettings.c_2(usage): e = bitrate, f = compile type, g = preset, h = profile,
// i = crf, j = qp, k = bitrate mode flag, l = fps, m / n = max / min bitrate, o = speed, p = gop, q = hardware
// encode, r = resolution, a() = build.
package com.ss.android.vesdk;

public class VEVideoEncodeSettings {

    public enum ENCODE_PROFILE {
        ENCODE_PROFILE_UNKNOWN,
        ENCODE_PROFILE_BASELINE,
        ENCODE_PROFILE_MAIN,
        ENCODE_PROFILE_HIGH
    }

    public enum ENCODE_PRESET {
        ENCODE_LEVEL_ULTRAFAST,
        ENCODE_LEVEL_SUPERFAST,
        ENCODE_LEVEL_VERYFAST,
        ENCODE_LEVEL_FASTER,
        ENCODE_LEVEL_FAST,
        ENCODE_LEVEL_MEDIUM,
        ENCODE_LEVEL_SLOW,
        ENCODE_LEVEL_SLOWER,
        ENCODE_LEVEL_VERYSLOW,
        ENCODE_LEVEL_PLACEBO
    }

    public enum COMPILE_TYPE {
        COMPILE_TYPE_MP4,
        COMPILE_TYPE_GIF,
        COMPILE_TYPE_HIGH_GIF
    }

    /**
     * Usage, gop, speed, crf, qp, the bitrate limits and mode flag, the hardware flag, profile and
     * preset are stored, but nothing here reads them, so unlike the SDK's encoder settings they
     * have no effect on any output.
     */
    private int usage;
    private int width = 720;
    private int height = 1280;
    private int bitrate;
    private int fps = 30;
    private int gop = 1;
    private float speed = 1.0f;
    private int crf;
    private int qp;
    private int maxBitrate;
    private int minBitrate;
    private boolean hwEncode;
    private boolean bitrateMode;
    private ENCODE_PROFILE profile = ENCODE_PROFILE.ENCODE_PROFILE_BASELINE;
    private ENCODE_PRESET preset = ENCODE_PRESET.ENCODE_LEVEL_ULTRAFAST;
    private COMPILE_TYPE compileType = COMPILE_TYPE.COMPILE_TYPE_MP4;

    public void setVideoRes(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFps() {
        return fps;
    }

    public int getBitrate() {
        return bitrate;
    }

    public COMPILE_TYPE getCompileType() {
        return compileType;
    }

    public static class c_2 {
        private final VEVideoEncodeSettings settings = new VEVideoEncodeSettings();

        public c_2(int usage) {
            settings.usage = usage;
        }

        public c_2 e(int bitrate) {
            settings.bitrate = bitrate;
            return this;
        }

        public c_2 f(COMPILE_TYPE type) {
            settings.compileType = type;
            return this;
        }

        public c_2 g(ENCODE_PRESET preset) {
            settings.preset = preset;
            return this;
        }

        public c_2 h(ENCODE_PROFILE profile) {
            settings.profile = profile;
            return this;
        }

        public c_2 i(int crf) {
            settings.crf = crf;
            return this;
        }

        public c_2 j(int qp) {
            settings.qp = qp;
            return this;
        }

        public c_2 k(boolean bitrateMode) {
            settings.bitrateMode = bitrateMode;
            return this;
        }

        public c_2 l(int fps) {
            settings.fps = fps;
            return this;
        }

        public c_2 m(int maxBitrate) {
            settings.maxBitrate = maxBitrate;
            return this;
        }

        public c_2 n(int minBitrate) {
            settings.minBitrate = minBitrate;
            return this;
        }

        public c_2 o(float speed) {
            settings.speed = speed;
            return this;
        }

        public c_2 p(int gop) {
            settings.gop = gop;
            return this;
        }

        public c_2 q(boolean hwEncode) {
            settings.hwEncode = hwEncode;
            return this;
        }

        public c_2 r(int width, int height) {
            settings.width = width;
            settings.height = height;
            return this;
        }

        public VEVideoEncodeSettings a() {
            return settings;
        }
    }
}

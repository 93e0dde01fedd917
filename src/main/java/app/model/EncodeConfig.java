/*
 * Encoder settings that TTVEEditor.compile passes to EncodeSettingsBuilder.buildEncodeSettings.
 * Every field starts at a default; EncodeConfigBuilder can change only resolution, encMode,
 * cropMode, resizeMode, cropX and cropY, so every other field always keeps its default. The
 * builder fills one instance and build returns it, so calls after build still alter the returned
 * object.
 */
package app.model;

public class EncodeConfig {
    private int encMode = 1;
    /**
     * -1 marks the size as unset; compile treats a width or height of 0 or less as missing and
     * uses the editor's stored output size when that is positive.
     */
    private int width = -1;
    private int height = -1;
    /**
     * 6 * 1024 * 1024 = 6291456, the default bitrate, which lies between minBitrate 1048576 and
     * maxBitrate 12582912.
     */
    private int bitrate = 6 * 1024 * 1024;
    private int cropMode = 0;
    private int resizeMode = 2;
    private float cropX = 0.f;
    private float cropY = 0.f;
    private float speed = 1.f;
    private int maxDuration = -1;
    private int frameRate = 60;
    private int gopSize = 1;
    private int rotation = 0;
    private int audioMode = 0;
    private boolean enableAudio = true;
    private boolean hwEncode = true;
    private int swCrf = 15;
    private int swQp = 2;
    private int encodeProfileIndex = 1;
    private int encodePresetIndex = 0;
    private int compileTypeIndex = 0;
    private int maxBitrate = 12 * 1024 * 1024;
    private int minBitrate = 1024 * 1024;

    public boolean isHwEncode() {
        return hwEncode;
    }

    public int getSwCrf() {
        return swCrf;
    }

    public int getSwQp() {
        return swQp;
    }

    public int getEncodeProfileIndex() {
        return encodeProfileIndex;
    }

    public int getEncodePresetIndex() {
        return encodePresetIndex;
    }

    public int getCompileTypeIndex() {
        return compileTypeIndex;
    }

    public int getMaxBitrate() {
        return maxBitrate;
    }

    public int getMinBitrate() {
        return minBitrate;
    }

    public int getBitrate() {
        return bitrate;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public int getEncMode() {
        return encMode;
    }

    public int getGopSize() {
        return gopSize;
    }

    public int getMaxDuration() {
        return maxDuration;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getCropMode() {
        return cropMode;
    }

    public int getResizeMode() {
        return resizeMode;
    }

    public float getCropX() {
        return cropX;
    }

    public float getCropY() {
        return cropY;
    }

    public int getRotation() {
        return rotation;
    }

    public float getSpeed() {
        return speed;
    }

    @Override
    public String toString() {
        // Only encMode and resizeMode appear, so compile's log line shows nothing of size, bitrate
        // or crop.
        return String.format(" encMode:%d resizeMode:%d", encMode, resizeMode);
    }

    public int getAudioMode() {
        return audioMode;
    }

    public boolean isEnableAudio() {
        return enableAudio;
    }

    public static class EncodeConfigBuilder {
        private EncodeConfig config = new EncodeConfig();

        public EncodeConfig build() {
            return config;
        }

        /**
         * Both values are stored without checks; passing 0 or less for either leaves compile to
         * fall back on the editor's stored output size.
         */
        public EncodeConfigBuilder setResolution(int w, int h) {
            config.width = w;
            config.height = h;
            return this;
        }

        public EncodeConfigBuilder setEncMode(int mode) {
            config.encMode = mode;
            return this;
        }

        public EncodeConfigBuilder setCropMode(int mode) {
            config.cropMode = mode;
            return this;
        }

        public EncodeConfigBuilder setResizeMode(int mode) {
            config.resizeMode = mode;
            return this;
        }

        public EncodeConfigBuilder setCropX(float cropx) {
            config.cropX = cropx;
            return this;
        }

        public EncodeConfigBuilder setCropY(float cropy) {
            config.cropY = cropy;
            return this;
        }

    }
}

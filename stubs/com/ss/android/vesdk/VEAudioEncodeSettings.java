// Stand-in for com.ss.android.vesdk.VEAudioEncodeSettings (ByteDance VE SDK, not available): audio encode
// settings; the app only builds the default one (44.1 kHz, 2 channels, 128 kbit/s AAC).
package com.ss.android.vesdk;

public class VEAudioEncodeSettings {
    private int sampleRate = 44100;
    private int channelCount = 2;
    private int bitrate = 128000;

    public VEAudioEncodeSettings() {
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannelCount() {
        return channelCount;
    }

    public int getBitrate() {
        return bitrate;
    }
}

/*
 * Turns an EncodeConfig into VEVideoEncodeSettings by passing its fields one by one to the
 * settings builder, then choosing the dimensions and bitrate from the encode mode.
 */
package com.ss.ttvesdk.tools;

import com.ss.android.vesdk.VEVideoEncodeSettings;

import app.model.EncodeConfig;

public class EncodeSettingsBuilder {

    /**
     * Returns true for a null array or one with zero length.
     */
    public static boolean isArrayEmpty(Object[] arr) {
        return arr == null || arr.length <= 0;
    }

    public static VEVideoEncodeSettings buildEncodeSettings(EncodeConfig encodeConfig,int type) {
        VEVideoEncodeSettings.c_2 builder = new VEVideoEncodeSettings.c_2(type);
        builder.l(encodeConfig.getFrameRate());
        builder.q(encodeConfig.isHwEncode());
        builder.p(encodeConfig.getGopSize());
        builder.o(encodeConfig.getSpeed());
        builder.i(encodeConfig.getSwCrf());
        builder.j(encodeConfig.getSwQp());
        // Each index picks an enum constant by ordinal, so an index outside the enum's range
        // throws ArrayIndexOutOfBoundsException.
        builder.h(VEVideoEncodeSettings.ENCODE_PROFILE.values()[encodeConfig.getEncodeProfileIndex()]);
        builder.g(VEVideoEncodeSettings.ENCODE_PRESET.values()[encodeConfig.getEncodePresetIndex()]);
        builder.f(VEVideoEncodeSettings.COMPILE_TYPE.values()[encodeConfig.getCompileTypeIndex()]);
        builder.k(encodeConfig.isHwEncode());
        builder.m(encodeConfig.getMaxBitrate());
        builder.n(encodeConfig.getMinBitrate());
        // Mode 3 passes the config's own bitrate, and its width and height only when both are
        // above 0. Mode 2 passes 576x1024 with 4194304 (4 × 1048576). Any other mode passes
        // 720x1280 with 6291456 (6 × 1048576).
        if (encodeConfig.getEncMode() == 3) {
            if (encodeConfig.getWidth() > 0 && encodeConfig.getHeight() > 0) {
                builder.r(encodeConfig.getWidth(), encodeConfig.getHeight());
            }
            builder.e(encodeConfig.getBitrate());
        } else if (encodeConfig.getEncMode() == 2) {
            builder.r(576, 1024);
            builder.e(4194304);
        } else {
            builder.r(720, 1280);
            builder.e(6291456);
        }
        return builder.a();
    }
}

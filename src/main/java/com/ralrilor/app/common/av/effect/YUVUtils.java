/*
 * Declares native conversions between YUV and RGBA byte arrays; the YUV-to-RGBA call also takes
 * crop and mirror arguments.
 */
package com.ralrilor.app.common.av.effect;

public class YUVUtils {

    public static native void YUV2RGBA(byte[] src, byte[] dest, int width, int height, int srcWidth,
                                       int cropWidth, int cropTop, int cropHeight, boolean mirror);

    public static native void RGBA2YUV(byte[] src, byte[] dest, int width, int height, int dstLuWidth);
}

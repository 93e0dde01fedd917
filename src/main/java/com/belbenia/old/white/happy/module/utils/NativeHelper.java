/*
 * Copies a bitmap's pixels into an int array and hands them to a routine in the native-lib
 * library, returning the number it computes; the library loads once, when the class is first used.
 */
package com.belbenia.old.white.happy.module.utils;

import android.graphics.Bitmap;

public class NativeHelper {
    static {
        System.loadLibrary("native-lib");
    }
    /**
     * Receives w * h ARGB ints in row-major order.
     */
    private static native double dimCheckCV(int[] pixels, int w, int h);

    public static double measureDimension(Bitmap bitmap) {
        // A null bitmap returns 0.0 without calling native code.
        double dim = 0.0;
        if (bitmap != null) {
            try {
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                int[] rgb = new int[w * h];
                bitmap.getPixels(rgb, 0, w, 0, 0, w, h);

                dim = dimCheckCV(rgb, w, h);
            } catch (Throwable e) {
                // Any failure, such as running out of memory for the pixel array or a missing
                // native method, returns 2000.0 instead.
                dim = 2000.0;
            }
        }
        return dim;
    }
}

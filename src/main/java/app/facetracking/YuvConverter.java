/*
 * Converts a Bitmap to an NV21 byte array at reduced size. The bitmap is resized to its dimensions
 * divided by scale, each rounded down to even, and its ARGB pixels are read. Each pixel then
 * becomes a Y byte in a full-resolution plane. Interleaved V and U bytes follow, sampled once per
 * 2x2 block.
 */
package app.facetracking;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class YuvConverter {
    /**
     * 从Bitmap 转换为NV21
     */
    //memo:将bitmap改为argb,再处理成nv21
    public static byte[] bitmapToNv21(Bitmap bitmap, int scale) {
        // Both sizes come out even, which the 2x2 chroma sampling needs, and scale must be
        // nonzero: a 721x1280 bitmap at scale 2 becomes 360x640.
        int width = scaledWidth(bitmap, scale);
        int height = scaledHeight(bitmap, scale);
        Bitmap argb32Bitmap = scaleBitmap(bitmap, width, height);
        if(argb32Bitmap!=null) {
            int[] argb = new int[width * height];
            argb32Bitmap.getPixels(argb, 0, width, 0, 0, width, height);
            return argbToNv21(argb, width, height);
        }
        return null;
    }

    private static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null) return null;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix m = new Matrix();
        m.postScale((float) width / w
                , (float) height / h);
        return Bitmap.createBitmap(bitmap, 0, 0, w, h, m, false);
    }

    private static byte[] argbToNv21(int[] argb, int width, int height) {
        final int frameSize = width * height;
        final int ySize = frameSize;
        // Y takes width*height bytes and the VU pairs take half that again, so 640x360 needs
        // 230400 + 115200 = 345600 bytes.
        byte[] yuv = new byte[frameSize * 3 / 2];
        int yIndex = 0, uvIndex = ySize;
        int R, G, B, Y, U, V;
        int index = 0;
        for (int j = 0; j < height; j++) {//行数
            for (int i = 0; i < width; i++) {//具体行多少个像素点
                R = (argb[index] & 0xff0000) >> 16;
                G = (argb[index] & 0xff00) >> 8;
                B = argb[index] & 0xff;
                // Integer BT.601 coefficients giving limited-range values, with alpha ignored.
                // White gives Y = ((56100 + 128) >> 8) + 16 = 235 and U = V = 128.
                Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;
                yuv[yIndex++] = (byte) ((Y < 0) ? 0 : ((Y > 255) ? 255 : Y));//为每一个像素点存储一个Y分量
                // Testing index in place of the column works because width is even, so both have
                // the same parity.
                if (j % 2 == 0 && index % 2 == 0 && uvIndex < yuv.length - 2) {//偶数行，偶数列时。
                    yuv[uvIndex++] = (byte) ((V < 0) ? 0 : ((V > 255) ? 255 : V));
                    yuv[uvIndex++] = (byte) ((U < 0) ? 0 : ((U > 255) ? 255 : U));
                }
                index++;
            }
        }
        return yuv;
    }

    /**
     * Returns 0 for a null bitmap. An odd result drops by one, so 361 becomes 360.
     */
    public static int scaledWidth(Bitmap bmpSrc, int scale) {
        if (bmpSrc != null) {
            int result = bmpSrc.getWidth() / scale;
            if (result % 2 != 0)
                result -= 1;
            return result;
        } else {
            return 0;
        }
    }

    public static int scaledHeight(Bitmap bmpSrc, int scale) {
        if (bmpSrc != null) {
            int result = bmpSrc.getHeight() / scale;
            if (result % 2 != 0)
                result -= 1;
            return result;
        } else {
            return 0;
        }
    }
}

/*
 * Two independent helpers for loading photos. One picks a power-of-two decode sample size from
 * bounds already read into BitmapFactory.Options. The other redraws a decoded bitmap to match its
 * file's EXIF orientation, recycling the input when it makes a new bitmap.
 */
package com.belbenia.old.white.happy.base.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * 图片解码辅助
 */
public class BitmapUtils {

    /**
     * 计算采样率：取不小于目标宽高的最大的 2 的幂
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Reads outWidth and outHeight, so these must be filled, for example by a bounds-only
        // decode, before the call.
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        // A zero or negative target means no downsampling.
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Doubles while both halves still meet the target after division. For example,
            // 4000x3000 with a 1000x1000 target has halves of 2000x1500. At 1 the loop continues,
            // and at 2 it stops because 750 is below 1000, so the result is 2.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * 按照图片文件的 EXIF 方向旋转/翻转
     */
    public static Bitmap rotateByExif(Bitmap bitmap, String path) throws IOException {
        // Null input comes back unchanged. Failures while reading EXIF propagate as IOException.
        if (bitmap == null || path == null) {
            return bitmap;
        }
        ExifInterface exif = new ExifInterface(path);
        int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        Matrix matrix = new Matrix();
        // A normal or unrecognised orientation returns the original bitmap without a copy.
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.postScale(1, -1);
                break;
            // Transpose is a rotation of 90 then a horizontal mirror, and transverse is 270 then
            // the same mirror. postScale applies after the rotation, so the order matters.
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.postRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.postRotate(270);
                matrix.postScale(-1, 1);
                break;
            default:
                return bitmap;
        }
        // createBitmap can hand back the same object when nothing changes, so the source is
        // recycled only when a new bitmap came back. After that, callers must not use the bitmap
        // they passed in.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }
}

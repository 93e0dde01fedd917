/*
 * Reads image files for the edit page into upright bitmaps, optionally downsampled, and writes
 * bitmaps back as PNG or JPEG depending on the file extension. Both methods report failure by
 * returning null rather than throwing.
 */
package com.belbenia.old.white.happy.engine.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.belbenia.old.white.happy.base.image.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 编辑页图片文件的读写
 */
public class BitmapFileUtils {

    /**
     * 解码图片并按 EXIF 方向摆正；maxWidth/maxHeight 为 0 时按原尺寸解码
     */
    public static Bitmap decodeBitmap(String path, int maxWidth, int maxHeight) {
        if (TextUtils.isEmpty(path) || !new File(path).exists()) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Two-pass decode: the first pass reads only the bounds, from which BitmapUtils picks a
        // sample size, and the second decodes the pixels. If either limit is 0 or less, the image
        // is decoded at full size.
        if (maxWidth > 0 && maxHeight > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, maxWidth, maxHeight);
            options.inJustDecodeBounds = false;
        }
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        try {
            // If reading the EXIF orientation fails, the decoded bitmap is returned unrotated
            // rather than null.
            return BitmapUtils.rotateByExif(bitmap, path);
        } catch (IOException e) {
            e.printStackTrace();
            return bitmap;
        }
    }

    /**
     * 保存图片，扩展名为 .png 时存 PNG，否则存 JPEG；失败返回 null
     */
    public static File saveBitmap(Bitmap bitmap, String path) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // The extension test ignores case, so photo.PNG is saved as PNG. Anything else, such as
        // .jpg or no extension, is saved as JPEG.
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream out = null;
        try {
            // If the parent directory could not be created, opening the stream throws and the
            // method returns null.
            out = new FileOutputStream(file);
            if (!bitmap.compress(format, 100, out)) {
                return null;
            }
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

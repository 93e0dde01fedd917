package com.belbenia.old.white.happy.common.utils;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.provider.MediaStore;

import com.butterflies.shopping.util.AppContext;

import java.io.File;

/**
 * 把保存到相册的文件通知给媒体库
 */
public class MediaScanner {

    public static void scanFile(File file) {
        scanFile(AppContext.getContext(), file);
    }

    public static void scanFile(String path) {
        scanFile(path, null);
    }

    public static void scanFile(String path, String mimeType) {
        scan(AppContext.getContext(), path, mimeType);
    }

    public static void scanFile(Context context, File file) {
        if (file == null) {
            return;
        }
        scan(context, file.getAbsolutePath(), null);
    }

    /**
     * 覆盖写入同一路径前，先移除媒体库中该路径的旧记录，随后的扫描会按新文件重新入库
     */
    public static void prepareFile(File file) {
        if (file == null) {
            return;
        }
        try {
            AppContext.getContext().getContentResolver().delete(MediaStore.Files.getContentUri("external"),
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        } catch (Exception e) {
            Logger.log("MediaScanner prepareFile error: " + e);
        }
    }

    private static void scan(Context context, String path, String mimeType) {
        if (context == null || path == null) {
            return;
        }
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{path},
                mimeType == null ? null : new String[]{mimeType}, null);
    }
}

/*
 * Picks the app's private root directory using the application context from AppContext, and
 * deletes files through utilcode.
 */
package com.butterflies.shopping.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 应用私有存储根目录
 */
public final class StorageUtils {

    private StorageUtils() {
    }

    /** 外部存储可用时为外部私有目录，否则为内部 files 目录 */
    public static String getRootDir() {
        Context context = AppContext.getContext();
        File dir = null;
        // The external directory is tried only while storage is mounted. getExternalFilesDir may
        // still return null, so the internal files directory is the fallback in both cases.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(null);
        }
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }

    public static boolean deleteFile(String filePath) {
        return com.blankj.utilcode.util.FileUtils.delete(filePath);
    }

    public static boolean deleteFile(File file) {
        return com.blankj.utilcode.util.FileUtils.delete(file);
    }
}

package com.belbenia.old.white.happy.common.utils;

import android.content.Context;
import android.os.Environment;

import com.butterflies.shopping.util.AppContext;

import java.io.File;

/**
 * 生成文件的目录
 */
public class PathUtils {

    /** 生成 GIF（加水印的预览等）的输出目录 */
    public static String getGifOutputDir() {
        Context context = AppContext.getContext();
        boolean mounted = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        File root = mounted ? context.getExternalFilesDir(null) : null;
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "gif_output");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}

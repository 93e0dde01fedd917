/*
 * Unzips an archive into a directory through utilcode's ZipUtils, by path or by File, and returns
 * the extracted files. I/O errors reach the caller as IOException.
 */
package com.butterflies.shopping.util;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * 解压 zip 包（含 "../" 的条目会被跳过）
 */
public final class ZipUtils {

    private ZipUtils() {
    }

    public static List<File> unzip(String zipFilePath, String destDirPath) throws IOException {
        return com.blankj.utilcode.util.ZipUtils.unzipFile(zipFilePath, destDirPath);
    }

    public static List<File> unzipFile(File zipFile, File destDir) throws IOException {
        return com.blankj.utilcode.util.ZipUtils.unzipFile(zipFile, destDir);
    }
}

/*
 * Copies files and removes directory contents or whole directories through utilcode's FileUtils,
 * by path or by File. Each call returns whether it succeeded.
 */
package com.butterflies.shopping.util;

import java.io.File;

/**
 * 文件复制 / 目录清理
 */
public final class FileHelper {

    private FileHelper() {
    }

    public static boolean copy(String srcPath, String destPath) {
        return com.blankj.utilcode.util.FileUtils.copy(srcPath, destPath);
    }

    public static boolean copyFile(File src, File dest) {
        return com.blankj.utilcode.util.FileUtils.copy(src, dest);
    }

    /** 清空目录内容，目录本身保留 */
    public static boolean clearDir(String dirPath) {
        return com.blankj.utilcode.util.FileUtils.deleteAllInDir(dirPath);
    }

    /** 删除目录（连同其内容） */
    public static boolean deleteDir(String dirPath) {
        return com.blankj.utilcode.util.FileUtils.delete(dirPath);
    }
}

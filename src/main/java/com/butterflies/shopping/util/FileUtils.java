/*
 * Static file and directory helpers, most of them passing straight to utilcode's FileUtils.
 * Existence, length, listing, creation, renaming and deletion are offered by path or by File.
 * isNotEmpty is the one check done here with java.io.File. The deleteFile and deletePath variants
 * all route to delete.
 */
package com.butterflies.shopping.util;

import java.io.File;
import java.util.List;

/**
 * 文件 / 目录操作
 */
public final class FileUtils {

    private FileUtils() {
    }

    public static File getFileByPath(String filePath) {
        return com.blankj.utilcode.util.FileUtils.getFileByPath(filePath);
    }

    public static boolean isFileExists(File file) {
        return com.blankj.utilcode.util.FileUtils.isFileExists(file);
    }

    public static boolean isFileExists(String filePath) {
        return com.blankj.utilcode.util.FileUtils.isFileExists(filePath);
    }

    public static boolean isDir(File file) {
        return com.blankj.utilcode.util.FileUtils.isDir(file);
    }

    /** 文件长度非 0，或目录中有内容 */
    public static boolean isNotEmpty(File file) {
        // A null or missing file counts as empty.
        if (file == null || !file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            // list() returns null when the directory cannot be read, which also counts as empty.
            String[] names = file.list();
            return names != null && names.length > 0;
        }
        // A regular file counts as non-empty only when it holds at least one byte.
        return file.length() > 0;
    }

    public static long getFileLength(String filePath) {
        return com.blankj.utilcode.util.FileUtils.getFileLength(filePath);
    }

    /** 目录下（含子目录）的文件数 */
    public static long getFileCount(File dir) {
        // The true flag lists recursively, so files inside subdirectories are counted as well.
        return com.blankj.utilcode.util.FileUtils.listFilesInDir(dir, true).size();
    }

    public static File[] listFiles(String dirPath) {
        List<File> files = com.blankj.utilcode.util.FileUtils.listFilesInDir(dirPath);
        // Copies the library's list into an array for callers that expect one.
        return files.toArray(new File[0]);
    }

    /** 目录不存在则创建 */
    public static boolean createDir(String dirPath) {
        // Succeeds when the directory already exists as well as when it is created.
        return com.blankj.utilcode.util.FileUtils.createOrExistsDir(dirPath);
    }

    public static boolean createDir(File dir) {
        return com.blankj.utilcode.util.FileUtils.createOrExistsDir(dir);
    }

    /** 在原目录下改名 */
    public static boolean rename(String filePath, String newName) {
        return com.blankj.utilcode.util.FileUtils.rename(filePath, newName);
    }

    /** 删除文件或目录（连同其内容） */
    public static boolean delete(File file) {
        return com.blankj.utilcode.util.FileUtils.delete(file);
    }

    public static boolean delete(String filePath) {
        return com.blankj.utilcode.util.FileUtils.delete(filePath);
    }

    public static boolean deleteFile(File file) {
        return delete(file);
    }

    public static boolean deleteFile(String filePath) {
        return delete(filePath);
    }

    public static boolean deletePath(String filePath) {
        return delete(filePath);
    }

    /** 删除目录中的文件，目录本身保留 */
    public static boolean deleteFiles(String dirPath) {
        return com.blankj.utilcode.util.FileUtils.deleteFilesInDir(dirPath);
    }
}

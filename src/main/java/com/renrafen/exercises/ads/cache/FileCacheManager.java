/*
 * Stores files under one cache root that is chosen at construction: the app's external cache
 * directory when it is usable, otherwise the internal one. Paths are built as root, then an
 * optional relative folder, then the file name. createCacheFile and existsInDir use the same rule,
 * so a file written with a given name and folder is found with that same pair. getInstance keeps
 * the first instance, and the Context from the first call fixes the root; contexts passed to later
 * calls are ignored.
 */
package com.renrafen.exercises.ads.cache;

import android.content.Context;
import android.os.Environment;

import com.renrafen.exercises.core.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件存储管理器
 */
public class FileCacheManager {
    public static FileCacheManager instance;

    private String cacheDir;

    public FileCacheManager(Context context) {
        // The root always ends with a separator, so relative folders are appended without one; a
        // leading slash, as in "/Noxmobi/cache", only doubles it, and File normalizes the doubled
        // separator.
        this.cacheDir = getRootDir(context) + File.separator;
    }

    public static FileCacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new FileCacheManager(context);
        }
        return instance;
    }

    /**
     * 根据文件路径创建多层文件夹
     */
    public File createDir(String dirPath) {
        File dir = new File(cacheDir + dirPath);
        // The result of mkdirs is not checked. An empty path just names the root, and if the
        // folder cannot be made, createNewFile later throws an IOException.
        dir.mkdirs();
        return dir;
    }

    /**
     * 创建文件
     *
     * @param fileName 文件名
     * @param dirPath  所在文件夹路径
     */
    public File createCacheFile(String fileName, String dirPath) throws IOException {
        String cacheFilePath = null;
        // An empty folder puts the file directly in the root.
        if (dirPath.equals("")) {
            cacheFilePath = cacheDir + fileName;
        } else {
            cacheFilePath = cacheDir + dirPath + File.separator + fileName;
        }
        File cacheFile = new File(cacheFilePath);
        // createNewFile leaves an existing file in place; the FileOutputStream opened afterwards
        // truncates it before the write.
        cacheFile.createNewFile();
        return cacheFile;
    }

    /**
     * 将输入流写入本地缓存
     *
     * @param fileName 文件名
     * @param dirPath  保存文件路径，如果为空，则生成文件在cacheDir目录下，否则在该目录下创建多级目录
     * @param is       输入流
     */
    public File writeStream(String fileName, String dirPath, InputStream is) {
        OutputStream os = null;
        File file = null;
        try {
                createDir(dirPath);
                file = createCacheFile(fileName, dirPath);
                os = new FileOutputStream(file);
                byte[] data = new byte[1024 * 4];
                int length = -1;
                // Copies in 4 KB chunks until read returns -1. The input stream is left open for
                // the caller to close.
                while ((length = is.read(data)) != -1) {
                    os.write(data, 0, length);
                }
                os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // On any IOException the partly written file is deleted and null is returned, which
            // CacheWriter turns into -1.
            if (file != null) {
                file.delete();
                file = null;
            }
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * 获取缓存根目录
     */
    public String getCacheDir() {
        return cacheDir;
    }

    /**
     * 获取文件存储的根目录
     */
    public String getRootDir(Context context) {
        File rootFile;
        // The external cache is used when storage is mounted or is not removable; otherwise the
        // internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ||
                !Environment.isExternalStorageRemovable()) {
            rootFile = context.getExternalCacheDir();
        } else {
            rootFile = context.getCacheDir();
        }
        return rootFile.getPath();
    }

    /**
     * 移除文件：先重命名再删除
     */
    public void removeFile(File file) {
        String path = file.getAbsolutePath();
        // The file is renamed to its path plus a millisecond timestamp and then deleted, so its
        // original name is free right away. Both outcomes are only logged and not returned.
        File to = new File(path + "-" + System.currentTimeMillis());
        boolean renamed = file.renameTo(to);
        boolean deleted = to.delete();
        Logger.logWarn("FileUtils", "renameSuccess:" + renamed + "---deleteSuccess:" + deleted);
    }

    /**
     * 根据文件路径直接判断文件是否存在
     */
    public boolean fileExists(String filePath) {
        File cacheFile = new File(filePath);
        return cacheFile.exists();
    }

    /**
     * 判断路径下是否存在文件
     *
     * @param fileName 文件名
     * @param dirPath  所在文件夹名
     */
    public boolean existsInDir(String fileName, String dirPath) {
        String cacheFilePath = null;
        if (dirPath.equals("")) {
            cacheFilePath = cacheDir + fileName;
        } else {
            cacheFilePath = cacheDir + dirPath + File.separator + fileName;
        }
        File cacheFile = new File(cacheFilePath);
        return cacheFile.exists();
    }

}

/*
 * Holds one resolved directory for the whole process in a lazily created singleton. The directory
 * stays null until setDir is called, and synchronized access lets every thread see the latest
 * value.
 */
package com.belbenia.old.white.happy.module.utils;

import java.io.File;

// 进程内缓存已解析的资源目录，避免每次都去判断存储状态
public class StorageDirCache {
    private static volatile StorageDirCache instance;
    private File dir;

    public static StorageDirCache getInstance() {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads.
        if (instance == null) {
            synchronized (StorageDirCache.class) {
                if (instance == null) {
                    instance = new StorageDirCache();
                }
            }
        }
        return instance;
    }

    public synchronized File getDir() {
        return dir;
    }

    public synchronized void setDir(File dir) {
        this.dir = dir;
    }
}

// Stand-in for com.tencent.mmkv.MMKV (MMKV; the served AAR's native store does not load on this JVM), with the
// obfuscated name the app calls: e(String rootDir) = MMKV.initialize(rootDir), which prepares the root folder
// and returns it.
package com.tencent.mmkv;

import java.io.File;

public class MMKV {
    private static String rootDir;

    /** initialize(rootDir) */
    public static String e(String dir) {
        // Unlike MMKV.initialize, this loads no native library.
        File file = new File(dir);
        if (!file.isDirectory() && !file.mkdirs()) {
            throw new IllegalStateException("MMKV: cannot create root dir " + dir);
        }
        rootDir = file.getAbsolutePath();
        return rootDir;
    }

    public static String getRootDir() {
        return rootDir;
    }
}

// Stand-in for the ByteDance VE SDK file helper (com.ss.android.vesdk.runtime, not available) under its
// obfuscated name: a(dir, name) joins a folder and a file name.
package com.ss.android.vesdk.runtime;

import java.io.File;

public class e_2 {
    public static String a(String dir, String name) {
        if (dir == null || dir.isEmpty()) {
            return name;
        }
        return dir.endsWith(File.separator) ? dir + name : dir + File.separator + name;
    }
}

/*
 * Holds one workspace root and builds the editor and recorder paths under it through a shared
 * joining helper.
 */
package com.ss.ttvesdk.tools;

import android.text.TextUtils;

import com.ss.android.vesdk.runtime.e_2;

import app.flags.DebugFlags;

import java.io.File;

public class WorkspacePaths {
    private static final String REVERSE_PATH = "editor" + File.separator + "reverse";
    /**
     * Stays null until setWorkspace receives a non-empty path. The getters pass along whatever
     * value is stored.
     */
    private static String workspacePath;

    public static String getEditorPath() {
        return joinPath(workspacePath, "editor");
    }

    public static String joinPath(String dir, String fileName) {
        return e_2.a(dir, fileName);
    }

    public static String getRecorderPath() {
        return joinPath(workspacePath, "recorder");
    }

    public static void setWorkspace(String path) {
        // A null or empty path is logged and ignored, so any previously set workspace is kept.
        if (TextUtils.isEmpty(path)) {
            DebugFlags.log("FileUtils", "workspace empty");
            return;
        }
        WorkspacePaths.workspacePath = path;
    }
}

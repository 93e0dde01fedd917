// Stand-in for com.ss.android.vesdk.VESDK (ByteDance VE SDK, not available), under the obfuscated name the app
// calls: b(Context, workDir) = init, a(boolean) = enable effect/audio, d(byte) = log level, c(path) = licence path.
package com.ss.android.vesdk;

import android.content.Context;

import java.io.File;

public class a0 {
    private static Context context;
    private static String workspace;
    private static boolean enabled;
    private static byte logLevel;
    private static String licensePath;

    /** init(context, workspace) */
    public static void b(Context ctx, String workDir) {
        context = ctx.getApplicationContext();
        workspace = workDir;
        if (workDir != null) {
            new File(workDir).mkdirs();
        }
    }

    public static void a(boolean enable) {
        enabled = enable;
    }

    /** setLogLevel */
    public static void d(byte level) {
        logLevel = level;
    }

    /** setLicensePath */
    public static void c(String path) {
        licensePath = path;
    }

    public static String getWorkspace() {
        return workspace;
    }
}

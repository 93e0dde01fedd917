/*
 * Writes debug-level logcat lines while the static enabled flag is set, and skips null messages.
 */
package common.debug.log.util.core;

import android.util.Log;

/** 调试日志：开关打开时写入 logcat */
public class DebugLog {
    public static boolean enabled = true;

    public static void log(String tag, String msg) {
        if (enabled && msg != null) {
            Log.d(tag, msg);
        }
    }
}

/*
 * Turns debug logging on or off through two settings read with PropertyUtils, one for adapter
 * messages and one for SDK messages, and writes enabled messages through
 * Logger.LogWriter.writeChunked. Each setting is read on its first check and then cached in static
 * fields.
 */
package com.renrafen.exercises.debug;

import android.util.Log;

import com.renrafen.exercises.core.Logger;
import com.renrafen.exercises.utils.PropertyUtils;

/**
 * Debug util
 */
public class NoxLog {

    /**
     * Once a flag is true, its setting is never read again, so a property changed later in the
     * process has no effect.
     */
    private static boolean sdkLogInitialized = false;
    private static boolean adapterLogInitialized = false;

    private static String sdkLogSetting = "";
    private static String adapterLogSetting = "";

    @SuppressWarnings("unused")
    public static void logAdapter(String message) {
        // logAdapter writes only when both the adapter and the SDK settings are ON, because
        // logAdapterTagged checks the SDK setting.
        if (isAdapterLogEnabled()) {
            logAdapterTagged("NoxMobiAdapter", message);
        }
    }

    public static void logAdapterTagged(String tag, String message) {
        if (isSdkLogEnabled()) {
            Logger.LogWriter.writeChunked(Log.VERBOSE, tag, message);
        }
    }

    public static boolean isAdapterLogEnabled() {
        if (!adapterLogInitialized) {
            adapterLogSetting = PropertyUtils.getProperty("log.tag.NoxAdapterLog", "OFF");
            adapterLogInitialized = true;
        }
        // Only the exact string ON enables logging; the OFF default or any other value disables
        // it.
        return "ON".equals(adapterLogSetting);
    }


    public static void logSdk(String message) {
        logSdkTagged("NoxMobiSDK", message);
    }

    public static void logSdkTagged(String tag, String message) {
        if (isSdkLogEnabled()) {
            Logger.LogWriter.writeChunked(Log.WARN, tag, message);
        }
    }

    public static boolean isSdkLogEnabled() {
        if (!sdkLogInitialized) {
            sdkLogSetting = PropertyUtils.getProperty("log.tag.NoxSDKLog", "OFF");
            sdkLogInitialized = true;
        }
        return "ON".equals(sdkLogSetting);
    }
}

package com.renrafen.exercises.core;

import android.util.Log;

import com.renrafen.exercises.setting.SdkConfig;

/**
 * Description： Logger to print log
 */

public class Logger {
    /**
     * Read once when the class loads, so later changes to SdkConfig.testMode do not affect
     * logging.
     */
    private static boolean enabled = SdkConfig.testMode;

    public static void logVerbose(String tag, String content) {
        if(enabled){
            LogWriter.writeChunked(Log.VERBOSE, tag, content);
        }
    }

    public static void logWarn(String tag, String content){
        if(enabled){
            LogWriter.writeChunked(Log.WARN, tag, content);
        }
    }

    public static void logDebug(String tag, String content){
        if(enabled){
            LogWriter.writeChunked(Log.DEBUG, tag, content);
        }
    }

    public static class LogWriter  {

        /**
         * Write one line to android.util.Log at the given level.
         */
        private static void writeLog(final int logLevel, final String tag, final String content) {
            Log.println(logLevel, tag, content);
        }

        /**
         * Log the content, if the content is longer than 2048 characters, it
         * will be divided and write several lines, otherwise directly write one line.
         */
        public static void writeChunked(final int logLevel, final String tag, final String content) {
            // Content of exactly 2048 characters is still written as one line.
            if (content.length() < 2048 || content.length() == 2048) {
                writeLog(logLevel, tag, content);
            } else {
                String logContent = content;
                // Writes 2048-character chunks while more than 2048 characters remain, then writes
                // the rest. A null content throws on length().
                while (logContent.length() > 2048) {
                    final String chunk = logContent.substring(0, 2048);
                    logContent = logContent.replace(chunk, "");
                    writeLog(logLevel, tag, chunk);
                }
                writeLog(logLevel, tag, logContent);
            }

        }
    }
}

/*
 * Debug helpers: postDebugCrash raises a DebugException on the main thread when SdkConfig.testMode
 * is set, throwIllegalArgument throws at once, and logStackTrace builds a stack trace string for a
 * fresh exception.
 */
package com.renrafen.exercises.core;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.renrafen.exercises.setting.SdkConfig;

/**
 * Description： a utility for non-product build environment
 */

public class DebugUtils {

    private static Handler mainHandler;

    /**
     * throw exception
     */
    public static void postDebugCrash(final String tips) {
        if(SdkConfig.testMode) {
            // The handler is created once on first use and bound to the main looper, so the posted
            // exception is thrown on the main thread.
            if (mainHandler == null) {
                mainHandler = new Handler(Looper.getMainLooper());
            }
            // Posting defers the throw, so postDebugCrash itself returns normally and the crash
            // happens when the main thread runs the runnable; outside test mode nothing is posted.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    throw new DebugException("This must be wrong!" + tips);
                }
            });
        }
    }


    /**
     * throw exception
     */
    public static void throwIllegalArgument(String message) {
        throw new IllegalArgumentException(message);
    }

    /**
     * build the stack trace string of a new exception
     */
    public static void logStackTrace(String message) {
        try {
            throw new Exception(message);
        } catch (Exception e) {
            Log.getStackTraceString(e);
        }
    }
}

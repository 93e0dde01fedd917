/*
 * Two helpers for reporting bad arguments: one throws, the other only builds a stack trace string
 * and lets its caller carry on.
 */
package com.renrafen.exercises.ads.nativead.custom.ui.marqueeview;

import android.util.Log;

public class ExceptionUtils{

    private static final String TAG = "MarqueeRecyclerView";

    public static void throwArgumentErrorCrash(String msg){
        throw new IllegalArgumentException(msg);
    }

    public static void throwErrorWarning(String msg){
        try {
            throw new Exception(msg);
        } catch (Exception e) {
            // The exception is caught right here, so a call to throwErrorWarning never throws.
            Log.getStackTraceString(e);
        }
    }
}

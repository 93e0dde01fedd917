// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Firebase Analytics, not served): keeps the
// user properties and writes each logged event to the device log (there is no Analytics backend here).
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static FirebaseAnalytics instance;
    private final Map<String, String> userProperties = new HashMap<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public synchronized void setUserProperty(String name, String value) {
        if (value == null) {
            userProperties.remove(name);
        } else {
            userProperties.put(name, value);
        }
    }

    /** logEvent (obfuscated name the ad SDK calls) */
    public void a(String name, Bundle params) {
        logEvent(name, params);
    }

    /** setUserProperty (obfuscated name the ad SDK calls) */
    public void b(String name, String value) {
        setUserProperty(name, value);
    }

    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "Logging event: name=" + name + ", params=" + params);
    }
}

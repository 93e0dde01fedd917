// Stand-in for com.zeusee.main.hyperlandmark.jni.FaceTracking (HyperLandmark native face tracker, not
// available) under its obfuscated names: f() = the shared instance, k(bitmap) = is there a face in it.
// Without the native landmark model no face can be found, so k() answers false for every picture
// (and for a missing or empty one).
package com.zeusee.main.hyperlandmark.jni;

import android.graphics.Bitmap;

public class FaceTracking {
    private static FaceTracking instance;

    private FaceTracking() {
    }

    public static synchronized FaceTracking f() {
        if (instance == null) {
            instance = new FaceTracking();
        }
        return instance;
    }

    public boolean k(Bitmap bitmap) {
        return false;
    }
}

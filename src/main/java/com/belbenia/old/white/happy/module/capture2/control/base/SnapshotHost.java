/*
 * Gives PhotoCapture the activity, camera ratio and rotation, and lets it reset the preview, show
 * a bitmap and refresh.
 */
package com.belbenia.old.white.happy.module.capture2.control.base;

import android.app.Activity;
import android.graphics.Bitmap;

import app.recorder.CameraRecorder;

public interface SnapshotHost {

    CameraRecorder getRecorder();

    int getCameraRatio();

    void resetPreview();

    int getRotation();

    void refresh();

    void showBitmap(Bitmap bitmap);

    Activity getActivity();
}

/*
 * Photo results arrive as a Bitmap, or as a pair of error and result integers.
 */
package app.recorder.callback;

import android.graphics.Bitmap;

/** 拍照结果（CameraRecorder.takePhoto） */
public interface PhotoCallback {
    void onPhoto(Bitmap bitmap);

    void onResult(int error, int result);
}

/*
 * Receives a captured frame bitmap, or a result code when the capture returns a nonzero code.
 */
package com.ss.ttvesdk.recorder;

import android.graphics.Bitmap;

public interface PictureCallback {
    public void onResult(int code, int ret);
    public void onPicture(Bitmap bitmap);
}

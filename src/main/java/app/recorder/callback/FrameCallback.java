/*
 * A frame grab reports either the Bitmap, or a width and height through onResult.
 */
package app.recorder.callback;

import android.graphics.Bitmap;

/** 取帧结果：拿到画面走 onFrame，失败走 onResult */
public interface FrameCallback {
    void onFrame(Bitmap bitmap);

    void onResult(int width, int height);
}

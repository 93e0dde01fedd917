/*
 * Errors and warnings share one shape, an int code plus a message; clip events add a duration and
 * a file path.
 */
package app.recorder.callback;

/** 录制器状态回调（CameraRecorder.setErrorListener）：错误、警告、预览开关、片段事件 */
public interface ErrorListener {
    void onError(int code, String message);

    void onWarning(int code, String message);

    void onStateChanged(boolean opened);

    void onEvent(int type, int duration, String path);
}

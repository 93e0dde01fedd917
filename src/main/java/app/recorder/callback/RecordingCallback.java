/*
 * Export reports float progress, completion, or an error code with a message.
 */
package app.recorder.callback;

/** 导出（合成）回调（PreviewRecorder.compile） */
public interface RecordingCallback {
    void onFinish();

    void onProgress(float progress);

    void onError(int code, String message);
}

/*
 * One catch-all callback that carries a type, a code, a float value and a message for each state.
 */
package app.recorder.callback;

/** 播放器状态回调（PreviewRecorder.setStateListener） */
public interface StateListener {
    void onState(int type, int code, float value, String message);
}

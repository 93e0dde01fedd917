/*
 * Receives either the joined clips as one MediaFileInfo or a bare failure signal.
 */
package app.recorder.callback;

import com.ralrilor.app.common.av.base.MediaFileInfo;

/** 录制片段拼接结果（CameraRecorder.setCaptureListener）：成功给出拼好的视频/音频文件，失败走 onFailed */
public interface CaptureListener {
    void onCaptured(MediaFileInfo info);

    void onFailed();
}

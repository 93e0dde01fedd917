package app.recorder.callback;

import java.util.List;

/** 相机对焦 / 变焦信息回调（CameraRecorder.setFocusListener） */
public interface FocusListener {
    /** 变焦：相机类型、当前倍率、是否普通镜头 */
    void onFocusStart(int cameraId, float zoom, boolean isNormalCamera);

    /** 是否接收回调 */
    boolean isFocusEnabled();

    /** 相机状态：相机类型、是否检测到人脸、可否降采样、最大倍率、支持的能力 */
    void onFocusEnd(int cameraId, boolean hasFace, boolean canDownSample, float maxZoom, List<Integer> capabilities);
}

package com.belbenia.old.white.happy.module.capture2.view.category;

/**
 * 分段录制进度条（CameraRoundProgressBar）的录制状态回调。
 */
public interface CameraProgressListener {
    // 开始录制一段
    void onRecordStart();

    // 一段录制结束（暂停）
    void onRecordStop();

    // 录满最大时长
    void onRecordFinish();

    // 删除了最后一段
    void onSegmentDeleted();

    // 第一次点删除：进入待确认删除状态
    void onDeletePending();

    // 当前是否可以开始录制
    boolean canStartRecord();
}

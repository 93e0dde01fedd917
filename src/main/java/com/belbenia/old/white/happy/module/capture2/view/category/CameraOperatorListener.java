/*
 * Record-button contract made of two veto checks and one drawable resource for the paused icon.
 */
package com.belbenia.old.white.happy.module.capture2.view.category;

import androidx.annotation.DrawableRes;

/**
 * 录制按钮的操作拦截：返回true时不开始/不停止录制。
 */
public interface CameraOperatorListener {
    boolean interceptStart();

    boolean interceptStop();

    // 录制按钮暂停状态下的图标
    @DrawableRes
    int getRecordIconRes();
}

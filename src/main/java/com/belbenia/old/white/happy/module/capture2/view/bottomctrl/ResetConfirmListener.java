/*
 * Confirm-dialog listener bound to one BeautyPanel: the positive button restores default beauty
 * through it, and the negative button does nothing.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import com.belbenia.old.white.happy.common.utils.ConfirmDialog;

/**
 * 美颜面板"重置"确认框的监听：确认后恢复默认美颜。
 */
public class ResetConfirmListener implements ConfirmDialog.ConfirmListener {

    private final BeautyPanel beautyPanel;

    public ResetConfirmListener(BeautyPanel panel) {
        this.beautyPanel = panel;
    }

    @Override
    public void onPositiveClick() {
        beautyPanel.restoreDefaultBeauty();
    }

    @Override
    public void onNegativeClick() {
        // 取消：保持当前美颜，不做修改
    }
}

/*
 * Base for the camera screen's bottom panels. It tracks whether the panel is shown and slides the
 * bottom container up from below its own height when the panel becomes visible. It also records
 * the theme and ratio passed to applyTheme. Subclasses can override both container getters; by
 * default the bottom container is the view itself and there is no top container.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 拍照页底部面板（滤镜、美颜、贴纸、姿势）的基类：
 * 记录面板是否显示，显示时把底部容器从下往上滑出，并记录当前的主题（白天/黑夜）和画幅。
 */
public abstract class BaseBottomCtrlView extends FrameLayout {

    private static final long SHOW_ANIM_DURATION = 200L;

    protected boolean isShow;

    /**
     * Stays -1 until applyTheme is first called, and curRatioType works the same way.
     */
    protected int curThemeType = -1;

    protected int curRatioType = -1;

    public BaseBottomCtrlView(@NonNull Context context) {
        super(context);
    }

    public BaseBottomCtrlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseBottomCtrlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 底部容器，显示时做滑入动画
    protected ViewGroup getBottomContainer() {
        return this;
    }

    // 顶部容器（进度条等），没有则返回null
    public ViewGroup getTopContainer() {
        return null;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        boolean changed = this.isShow != show;
        this.isShow = show;
        // Only a change from hidden to shown plays the slide-in; calling setShow(true) again does
        // nothing.
        if (show && changed) {
            onShow();
        }
    }

    // 面板显示时调用
    public void onShow() {
        final ViewGroup bottom = getBottomContainer();
        if (bottom == null) {
            return;
        }
        // Cancelling first keeps an unfinished slide from fighting the new one.
        bottom.animate().cancel();
        int height = bottom.getHeight();
        // Before layout the height is 0, so the container is placed directly, without animating.
        if (height <= 0) {
            bottom.setTranslationY(0);
            return;
        }
        // Starting one full height lower makes the container slide up exactly from off its own
        // bottom edge.
        bottom.setTranslationY(height);
        bottom.animate().translationY(0).setDuration(SHOW_ANIM_DURATION).start();
    }

    /**
     * 主题切换
     *
     * @param themeType 1 黑色半透明（全屏画幅），其他 白色
     * @param ratioType 当前的画幅
     */
    public void applyTheme(int themeType, int ratioType) {
        this.curThemeType = themeType;
        this.curRatioType = ratioType;
        ViewGroup top = getTopContainer();
        if (top != null) {
            // The top container's background is cleared on every theme change.
            top.setBackground(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewGroup bottom = getBottomContainer();
        if (bottom != null) {
            bottom.animate().cancel();
            // The offset is reset so a slide cut off by detaching does not leave the container
            // shifted when it is shown again.
            bottom.setTranslationY(0);
        }
        super.onDetachedFromWindow();
    }
}

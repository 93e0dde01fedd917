/*
 * Helpers for view animations and for showing dialogs without making hidden system bars come back.
 * The rotation pair starts an endless spin and clears it, the hint pair scales a view up to 1.15
 * and back, and the switch pair cross-fades two views in either direction. Dialogs are shown while
 * non-focusable, made immersive, and then made focusable again; the two-argument variant also
 * swaps in the given content and stretches a transparent window to full size.
 */
package com.belbenia.old.white.happy.common.utils;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * 视图动画，以及不弹出导航栏的沉浸式对话框显示
 */
public class AnimUtils {

    private static final long ROTATE_DURATION = 1000L;
    private static final long HINT_DURATION = 300L;
    private static final long SWITCH_DURATION = 200L;

    /** 隐藏状态栏、导航栏（粘性沉浸） */
    public static void setImmersive(View decorView) {
        // Lays content out behind both bars and hides them; IMMERSIVE_STICKY lets a swipe reveal
        // the bars briefly, after which they hide again by themselves.
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /** 绕中心无限旋转（保存中、等待中等状态），duration 为一圈的时长 */
    public static void startAnimation(View view, long duration) {
        // Pivot at 0.5 of the view's own width and height, i.e. its center.
        RotateAnimation rotate = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        // Linear interpolation keeps the speed constant, so turns join without a visible slowdown
        // at 360 degrees.
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
    }

    public static void startAnimation(View view) {
        startAnimation(view, ROTATE_DURATION);
    }

    /**
     * clearAnimation cancels the RotateAnimation started above; it does not stop the property
     * animations started by the scale and cross-fade helpers.
     */
    public static void stopAnimation(View view) {
        view.clearAnimation();
    }

    /**
     * 先设为不可获取焦点再 show，避免系统栏弹出；show 后设为沉浸式再恢复焦点
     */
    public static void showDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        // Without a window no flags can be set, so the dialog is simply shown.
        if (window == null) {
            dialog.show();
            return;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.show();
        setImmersive(window.getDecorView());
        // Focus is restored only after the immersive flags are on the decor view, so the window
        // becomes focusable when it is already immersive.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    /** 沉浸式显示，内容为铺满窗口的透明背景 contentView */
    public static void showDialog(Dialog dialog, View contentView) {
        showDialog(dialog);
        // A view can have only one parent, so contentView is detached from any previous one before
        // setContentView.
        ViewParent parent = contentView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(contentView);
        }
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        if (window != null) {
            // Colour 0 is fully transparent, so only contentView's own drawing shows.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** 提示：放大 */
    public static void showHint(View view) {
        // No delay: the view grows from 1 to 1.15 over 300 ms.
        scale(view, 1f, 1.15f, 0L);
    }

    /** 提示结束：放大完成后缩回 */
    public static void hideHint(View view) {
        // Starts after a 300 ms delay, the length of the grow animation, so calling it right after
        // showHint lets the enlargement finish first.
        scale(view, 1.15f, 1f, HINT_DURATION);
    }

    /**
     * Both axes animate together, so the view scales uniformly about its pivot.
     */
    private static void scale(View view, float from, float to, long delay) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, from, to),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, from, to));
        animator.setDuration(HINT_DURATION);
        animator.setStartDelay(delay);
        animator.start();
    }

    /** 录制按钮图标切换为表情 */
    public static void switchToEmoji(View recordImage, View emojiView) {
        crossFade(recordImage, emojiView);
    }

    /** 表情切换回录制按钮图标 */
    public static void switchToRecordImage(View recordImage, View emojiView) {
        crossFade(emojiView, recordImage);
    }

    private static void crossFade(final View out, View in) {
        // The incoming view is made transparent and visible first so it can fade in over 200 ms
        // while the outgoing one fades out in parallel.
        in.setAlpha(0f);
        in.setVisibility(View.VISIBLE);
        in.animate().alpha(1f).setDuration(SWITCH_DURATION).start();
        out.animate().alpha(0f).setDuration(SWITCH_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                // After its fade the outgoing view becomes INVISIBLE, keeping its layout space,
                // and its alpha returns to 1 so a later plain setVisibility(VISIBLE) shows it
                // fully opaque.
                out.setVisibility(View.INVISIBLE);
                out.setAlpha(1f);
            }
        }).start();
    }
}

/*
 * Builds and immediately shows ProgressDialog instances that display custom animated content in
 * place of the standard progress layout. Each factory shows the dialog only while the Activity is
 * still alive, sizes the window to the measured content, swallows the volume keys and stops its
 * animation when the dialog is dismissed. On tall screens the window is kept unfocusable while
 * AnimUtils.setImmersive is applied to its decor view, and focus is restored afterward. The dialog
 * is returned even when it was not shown.
 */
package com.belbenia.old.white.happy.common.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.belbenia.old.white.happy.module.capture2.BeautyPrefs;
import com.belbenia.old.white.happy.module.home.widget.LoadingAnimView;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.sweet.foryou.camera.R;

public class LoadingDialogs {

    public static ProgressDialog createRotatingDialog(Activity activity, boolean rotatingVideo) {
        return createAnimatedDialog(activity, rotatingVideo, false);
    }

    /**
     * The rotating image is used only when rotatingVideo is true and isGoVip is false. isGoVip
     * also selects the transparent dialog style. The dialog cannot be cancelled by the back key or
     * an outside tap.
     */
    public static ProgressDialog createAnimatedDialog(Activity activity, boolean rotatingVideo, boolean isGoVip) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        ObjectAnimator animator = null;
        final View rootView = inflater.inflate(R.layout.load_progress_anim, null);
        ImageView iv = rootView.findViewById(R.id.progress_view);

        if (!isGoVip && rotatingVideo) {
            // One full turn every 2000 ms with linear timing, restarted forever until the dismiss
            // listener stops it.
            animator = ObjectAnimator.ofFloat(iv, "rotation", 0f, 360f);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            animator.setRepeatMode(ObjectAnimator.RESTART);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(2000);
            animator.start();
        } else {
            // INVISIBLE rather than GONE, so the image keeps its space and the measured size does
            // not change.
            iv.setVisibility(View.INVISIBLE);
        }

        ProgressDialog dialog;
        if (isGoVip) {
            dialog = new ProgressDialog(activity, R.style.commonTransparentCustomDialog);
        } else {
            dialog = new ProgressDialog(activity);
        }
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // When the Activity is gone, the dialog is returned unshown and without its custom
        // content. The animator above is still running in that case, and only a dismiss stops it.
        if (!MediaUtils.isActivityGone(activity)) {
            if (BeautyPrefs.isTallScreen) {
                // Set before show so the window is created without taking focus. It is cleared
                // once immersive mode has been applied to the decor view.
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            dialog.show();
            if (BeautyPrefs.isTallScreen) {
                AnimUtils.setImmersive(dialog.getWindow().getDecorView());
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // An UNSPECIFIED measure gives the content's natural size, and the window is then
                // made exactly that size.
                rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                layoutParams.width = rootView.getMeasuredWidth();
                layoutParams.height = rootView.getMeasuredHeight();
                window.setAttributes(layoutParams);
            }
            // Called after show so it replaces the layout that ProgressDialog installs when it is
            // first created.
            dialog.setContentView(rootView);
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                // Returning true consumes the volume keys while the dialog is up; every other key
                // passes through.
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    return true;
                }
                return false;
            });
        }
        Animator finalAnimator = animator;
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (finalAnimator != null) {
                    // end() jumps the rotation to its final value, and cancel() then makes sure
                    // the infinite animator is fully stopped.
                    finalAnimator.end();
                    finalAnimator.cancel();
                }
            }
        });
        return dialog;
    }

    /**
     * Unlike createAnimatedDialog, this one can be closed with the back key or an outside tap, so
     * the dismiss listener is what stops the loading animation. isGoVip is not read.
     */
    public static ProgressDialog createLoadingViewDialog(Activity activity, boolean isGoVip) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View rootView = inflater.inflate(R.layout.dialog_loading_view2, null);
        LoadingAnimView loadingView = rootView.findViewById(R.id.loading_anim_view);
        // Starts before the Activity check, so it runs even when the dialog is never shown.
        loadingView.startLoading();
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        if (!MediaUtils.isActivityGone(activity)) {
            if (BeautyPrefs.isTallScreen) {
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            dialog.show();
            if (BeautyPrefs.isTallScreen) {
                AnimUtils.setImmersive(dialog.getWindow().getDecorView());
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            }
            final Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(0));
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                rootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                layoutParams.width = rootView.getMeasuredWidth();
                layoutParams.height = rootView.getMeasuredHeight();
                window.setAttributes(layoutParams);
            }
            dialog.setContentView(rootView);
            dialog.setOnKeyListener((dialog1, keyCode, event) -> {
                if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                    return true;
                }
                return false;
            });
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (loadingView != null) {
                    loadingView.stopAnimation();
                }
            }
        });
        return dialog;
    }
}

/*
 * Delays closing a PopupWindow until a hide animation on a chosen view has finished.
 * setAnimationTargets must be called first for the animation to play. Without an animView, or once
 * the activity is finishing or destroyed, dismiss closes at once. The dismissing flag is the only
 * state shared between a dismiss call and the animation callback that ends it.
 */
package com.belbenia.old.white.happy.module.gallery.widget;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

// 相册下拉弹窗：关闭时先对列表播放收起动画，动画结束后再真正关闭
public class GalleryPopupWindow extends PopupWindow {
    private final Activity activity;
    private final int hideAnimRes;
    private View animView;
    private View rootView;
    /**
     * True from the start of the hide animation until the posted close runs, so repeated dismiss
     * calls in between neither restart the animation nor close early.
     */
    private boolean dismissing;

    public GalleryPopupWindow(Activity activity, View contentView, int width, int height, int hideAnimRes) {
        super(contentView, width, height);
        this.activity = activity;
        this.hideAnimRes = hideAnimRes;
    }

    public void setAnimationTargets(View animView, View rootView) {
        this.animView = animView;
        this.rootView = rootView;
    }

    @Override
    public void dismiss() {
        if (dismissing) {
            return;
        }
        // Closes immediately, with no animation, when there is no view to animate or the activity
        // is going away.
        if (animView == null || activity.isFinishing() || activity.isDestroyed()) {
            super.dismiss();
            return;
        }
        dismissing = true;
        // The animation is loaded anew on each dismiss that animates.
        Animation animation = AnimationUtils.loadAnimation(activity, hideAnimRes);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            // The real close is posted to rootView, or to animView when rootView is null, so it
            // runs on a later message rather than inside the animation callback; dismissing is
            // cleared just before it.
            @Override
            public void onAnimationEnd(Animation a) {
                (rootView != null ? rootView : animView).post(new Runnable() {
                    @Override
                    public void run() {
                        dismissing = false;
                        GalleryPopupWindow.super.dismiss();
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        animView.startAnimation(animation);
    }
}

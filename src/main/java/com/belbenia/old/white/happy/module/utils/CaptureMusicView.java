/*
 * Shows a music toggle made of an outer image that spins while music plays and a Lottie animation
 * shown beside it. updateMusicState swaps the outer image's drawable, shows or hides the Lottie
 * view, and starts or stops both animations together. Both child views are looked up in
 * onFinishInflate, so updateMusicState works only after inflation has finished. The fromUserPaused
 * flag is just stored for callers.
 */
package com.belbenia.old.white.happy.module.utils;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.sweet.foryou.camera.R;

public class CaptureMusicView extends FrameLayout{

    private ImageView outerImage = null;
    private LottieAnimationView musicLottie = null;
    ObjectAnimator rotateAnimator = null;
    /**
     * Only set and read by callers; nothing in this class acts on it.
     */
    private boolean fromUserPaused;

    public CaptureMusicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Until the XML children are inflated, both fields stay null and updateMusicState would
        // throw.
        outerImage = (ImageView) findViewById(R.id.iv_outter);
        musicLottie = (LottieAnimationView) findViewById(R.id.lottre_music);
    }

    public void updateMusicState(boolean isPlaying) {
        if (isPlaying) {
            outerImage.setImageResource(R.drawable.btn_musicon);
            musicLottie.setVisibility(View.VISIBLE);
            // Any earlier animator is stopped before it is replaced, so two rotations never drive
            // the same view at once.
            if(null != rotateAnimator) {
                rotateAnimator.pause();
                rotateAnimator.end();
                rotateAnimator.cancel();
            }
            // 旋转动画
            rotateAnimator = ObjectAnimator.ofFloat(outerImage, "Rotation", 0, -359.5f).setDuration(100 * 40);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            rotateAnimator.setInterpolator(new LinearInterpolator());
            musicLottie.playAnimation();
            rotateAnimator.start();
        } else {
            // Stops the spin only if an animator exists and is running; the Lottie view is hidden
            // and paused either way.
            if(null != rotateAnimator && rotateAnimator.isRunning()) {
                rotateAnimator.pause();
                rotateAnimator.end();
                rotateAnimator.cancel();
            }
            musicLottie.setVisibility(View.GONE);
            musicLottie.pauseAnimation();
            outerImage.setImageResource(R.drawable.btn_musicoff);
        }
    }

    public void cancelRotation() {
        // Unlike updateMusicState(false), cancel leaves the image at its current angle and changes
        // neither the drawable nor the Lottie animation.
        if (null != rotateAnimator && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }
    }

    public boolean isFromUserPaused() {
        return fromUserPaused;
    }

    public void setFromUserPaused(boolean fromUserPaused) {
        this.fromUserPaused = fromUserPaused;
    }
}

/*
 * A loading indicator frame that slides two child views back and forth in opposite directions
 * across an inner container. init registers the view on the default EventBus. startLoading runs a
 * one-second 0→1 animator that reverses forever, and each update positions both children from the
 * shared progress. A stopped flag, set by release or by either subscribed event, makes later
 * updates and start calls cancel the animator instead. After construction nothing here clears that
 * flag.
 */
package com.belbenia.old.white.happy.module.home.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.butterflies.shopping.util.DensityUtil;
import com.belbenia.old.white.happy.common.bean.event.GifyouDetailActivityEvent;
import com.belbenia.old.white.happy.common.bean.event.GifyouFragmentEvent;
import com.sweet.foryou.camera.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoadingAnimView extends FrameLayout {

    /**
     * Looked up in onFinishInflate. The update listener uses these three views, so the inflated
     * layout must contain their ids.
     */
    private FrameLayout container;
    private View firstCanvas;
    private View secondCanvas;

    private ValueAnimator animator;
    private int padding;
    private float progress;

    private boolean stopped=false;

    public LoadingAnimView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private void init() {
        padding = DensityUtil.dp2px(6.0F);
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        stopped=false;
    }

    // Moves the two canvases in opposite directions across the container.
    private ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (stopped){
                stopAnimation();
                return;
            }
            // With a container width of 200 px, padding of 12 px and progress 0.25, the first view
            // goes to x = 176 × 0.25 = 44 and the second to 176 × 0.75 = 132. At 0.5 both meet at
            // 88.
            progress = (float) animation.getAnimatedValue();
            final int width = container.getWidth();
            // Before layout the width is 0, so both positions stay unchanged until a later frame.
            if (width == 0) {
                return;
            }
            int firstDis = (int) ((width - 2 * padding) * progress);
            firstCanvas.setX(firstDis);

            int secondDis = (int) ((width - 2 * padding) * (1 - progress));
            secondCanvas.setX(secondDis);
        }
    };

    private void startAnimation(float start, float end, boolean infinite) {
        if (stopped){
            stopAnimation();
            return;
        }
        // A running animator is kept and only has its listener re-attached, so repeated
        // startLoading calls do not restart the motion.
        if (animator != null && animator.isRunning()) {
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(updateListener);
            return;
        }
        // A finished or cancelled animator is discarded before a new one is built.
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
        animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(1000);
        if (infinite) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        animator.addUpdateListener(updateListener);
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) {
            animator.cancel();
            animator.removeAllUpdateListeners();
        }
        animator = null;
    }

    /**
     * Stops the motion at the next update or start call rather than at once, and drops the
     * EventBus registration.
     */
    public void release(){
        stopped=true;
       if (EventBus.getDefault().isRegistered(this))
           EventBus.getDefault().unregister(this);
    }

    public void startLoading() {
        startAnimation(0, 1, true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        container = findViewById(R.id.fl_loading_anim_container);
        firstCanvas = findViewById(R.id.view_canvas_1);
        secondCanvas = findViewById(R.id.view_canvas_2);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(GifyouFragmentEvent event){
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        stopped=true;
        stopAnimation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveMsg(GifyouDetailActivityEvent event){
        // Only a view whose tag is a String containing "detail" reacts; other views keep animating
        // and stay registered.
        if (getTag()!=null && getTag() instanceof String && ((String)getTag()).contains("detail")){
            if (EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().unregister(this);
            stopped=true;
            stopAnimation();
        }
    }

}

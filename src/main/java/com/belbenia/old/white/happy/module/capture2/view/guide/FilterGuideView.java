/*
 * Overlays a looping swipe hint that alternates between a left and a right guide and dismisses
 * itself on the first touch. startGuide waits until the view has a size. A Handler message loop
 * then shows the left guide, 1500 ms later the right one, and so on. Each step hides the other
 * guide and slides the shown one in with an 800 ms translationX animation kept in the shared
 * animator field. Any tap or drag calls reset, which stops the animation and the loop and notifies
 * the listener, while detaching from the window stops them without notifying.
 */
package com.belbenia.old.white.happy.module.capture2.view.guide;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbenia.old.white.happy.module.capture2.widget.ShaderView;
import com.sweet.foryou.camera.R;

public class FilterGuideView extends RelativeLayout {

    private final static int MSG_SHOW_LEFT = 111;
    private final static int MSG_SHOW_RIGHT = 112;

    private ShaderView leftShader;
    private ShaderView rightShader;

    private LinearLayout leftGuide;
    private FrameLayout rightGuide;

    private ImageView leftHand;
    private ImageView rightHand;

    private ObjectAnimator animator;

    /**
     * Each message schedules the opposite one, so the guides alternate every 1500 ms until the
     * pending messages are removed; the 800 ms slide finishes well inside each step.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SHOW_LEFT:
                    showLeftGuide();
                    handler.sendEmptyMessageDelayed(MSG_SHOW_RIGHT, 1500);
                    break;
                case MSG_SHOW_RIGHT:
                    showRightGuide();
                    handler.sendEmptyMessageDelayed(MSG_SHOW_LEFT, 1500);
                    break;
            }
            return false;
        }
    });

    private OnFilterGuideClickListener clickListener;

    public FilterGuideView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void showRightGuide() {
        if (rightGuide.getVisibility() != View.VISIBLE) {
            rightGuide.setVisibility(View.VISIBLE);
        }
        if (leftGuide.getVisibility() != View.INVISIBLE) {
            leftGuide.setVisibility(INVISIBLE);
        }

        // The guide starts shifted right and slides back to its laid-out place, e.g. a 300 px
        // guide and a 60 px hand start at 240 and end at 0.
        int from = rightGuide.getWidth() - leftHand.getWidth();
        // The previous slide is cancelled before the field is replaced, so two guides never
        // animate at once.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(rightGuide, "translationX", from, 0);
        animator.setDuration(800);
        animator.start();
    }

    private void showLeftGuide() {
        if (leftGuide.getVisibility() != View.VISIBLE) {
            leftGuide.setVisibility(View.VISIBLE);
        }
        if (rightGuide.getVisibility() != View.INVISIBLE) {
            rightGuide.setVisibility(INVISIBLE);
        }

        // Mirror of the right guide: a 300 px guide and a 60 px hand start at -240 and slide to 0.
        int from = -(leftGuide.getWidth() - rightHand.getWidth());
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        animator = ObjectAnimator.ofFloat(leftGuide, "translationX", from, 0);
        animator.setDuration(800);
        animator.start();
    }

    /**
     * Stopping the loop does not hide the guides; whichever one was showing stays visible.
     */
    public void reset() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        if (handler != null) {
            handler.removeMessages(MSG_SHOW_RIGHT);
            handler.removeMessages(MSG_SHOW_LEFT);
            handler.removeCallbacksAndMessages(null);
        }
        if (clickListener != null)  {
            // The listener is cleared right after it is called, so onDismissed fires at most once
            // for each listener that is set.
            clickListener.onDismissed();
        }
        clickListener = null;
    }

    private float downX, downY;
    private int touchSlop;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Straight-line drag distance, e.g. moving 3 px across and 4 px down gives 5,
                // which ends the guide only if it exceeds touchSlop.
                double distance = Math.sqrt(Math.pow(event.getX() - downX, 2) + Math.pow(event.getY() - downY, 2));
                if (distance > touchSlop) {
                    reset();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                reset();
                break;
        }
        return true;
    }

    public void startGuide() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        handler.removeMessages(MSG_SHOW_LEFT);
        handler.removeMessages(MSG_SHOW_RIGHT);
        // The slide offsets depend on the child widths, so the start is retried after layout until
        // the view has a size.
        if (getWidth() == 0 || getHeight() == 0) {
            post(() -> startGuide());
        } else {
            handler.sendEmptyMessage(MSG_SHOW_LEFT);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
        if (handler != null) {
            handler.removeMessages(MSG_SHOW_RIGHT);
            handler.removeMessages(MSG_SHOW_LEFT);
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftGuide = findViewById(R.id.ll_left_guide);
        rightGuide = findViewById(R.id.fl_right_guide);

        rightGuide = findViewById(R.id.fl_right_guide);
        leftHand = findViewById(R.id.iv_hand_left);
        rightHand = findViewById(R.id.iv_hand_right);

        leftShader = findViewById(R.id.shader_view_left);
        rightShader = findViewById(R.id.shader_view_right);
        leftShader.setPaint(false);
        rightShader.setPaint(true);
        // touchSlop is zero until inflation finishes, so any movement counts as a drag before
        // then.
        touchSlop = ViewConfiguration.getTouchSlop();
    }

    public void setOnFilterGuideClickListener(OnFilterGuideClickListener l) {
        this.clickListener = l;
    }

    public interface OnFilterGuideClickListener {
        void onDismissed();
    }
}

/*
 * Shows a full-frame countdown or a one-off message in a child text view, and each number pulses
 * by shrinking to two thirds while fading out. startCountdown stores the listener and count and
 * queues message 111. Each tick, one second later, decrements the count and updates the text, then
 * either re-queues itself or, at zero, calls the listener once, clears it and hides the view.
 * reset and detaching drop pending ticks. The text view must be inflated as a child before any
 * public method runs.
 */
package com.belbenia.old.white.happy.module.capture2.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sweet.foryou.camera.R;

public class DelayView extends FrameLayout {

    private TextView countView;

    private Handler handler;

    private float centerX;

    private float centerY;

    public FinishListener listener;

    private int countdown = 0;

    public DelayView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Example: startCountdown(3, l) shows 3, then 2 and 1 at one-second steps. The
                // third tick sets 0, fires l and hides the view.
                if(msg.what == 111 ){

                    countdown--;

                    countView.setText(String.valueOf(countdown));

                    if(countdown == 0){

                        handler.removeMessages(111);

                        if(listener!=null){
                            listener.onFinish();
                            listener = null;
                        }

                        setVisibility(GONE);
                    }else{

                        animateWhenSized();

                        handler.sendEmptyMessageDelayed(111,1000);
                    }
                }
                return true;
            }
        });
    }

    /**
     * The centre comes from onSizeChanged. While it is still 0, the pulse is posted so that it
     * runs after layout has set a pivot.
     */
    private void animateWhenSized() {
        if(centerX != 0 && centerY!=0 ) playPulseAnimation();
        else post(DelayView.this::playPulseAnimation);
    }

    private void playPulseAnimation(){
        AnimationSet animationSet = new AnimationSet(getContext(),null);

        // Scales from 1 to 2/3 around the centre over 500 ms while alpha fades over 1000 ms.
        // Neither fills after, so the text returns to full size and opacity between ticks.
        ScaleAnimation scaleAn = new ScaleAnimation(1f, 0.6666667f, 1, 0.6666667f, centerX, centerY);

        scaleAn.setDuration(500);

        scaleAn.setFillAfter(false);

        animationSet.addAnimation(scaleAn);

        AlphaAnimation alphaAn = new AlphaAnimation(1, 0);

        alphaAn.setDuration(1000);

        alphaAn.setFillAfter(false);

        animationSet.addAnimation(alphaAn);

        countView.startAnimation(animationSet);
    }

    public void reset(){
        countdown = 0;
        if(handler!=null){
            handler.removeMessages(111);
        }
        countView.clearAnimation();
        if(getVisibility() != GONE){
            setVisibility(GONE);
        }
    }

    /**
     * Shows the text with the same pulse, then hides the view when the fade ends. If the view has
     * no size yet, it retries after the next layout pass, so the text is set again on each retry.
     */
    public void showMessage(String msgText){
        if(getVisibility()!=VISIBLE){
            setVisibility(VISIBLE);
        }

        countView.setText(msgText);

        if(getWidth() == 0  || getHeight() == 0){
            post(() -> showMessage(msgText));
        }else {
            AnimationSet animationSet = new AnimationSet(getContext(),null);

            ScaleAnimation scaleAn = new ScaleAnimation(1f, 0.6666667f, 1, 0.6666667f, getWidth()/2, getHeight() /2);

            scaleAn.setDuration(500);

            scaleAn.setFillAfter(false);

            animationSet.addAnimation(scaleAn);

            AlphaAnimation alphaAn = new AlphaAnimation(1, 0);

            alphaAn.setDuration(1000);

            alphaAn.setFillAfter(false);

            alphaAn.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if(getVisibility() != GONE){
                        setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            animationSet.addAnimation(alphaAn);

            countView.startAnimation(animationSet);

        }
    }

    public boolean getDelayExistFlag(){
        return getVisibility() == VISIBLE;
    }

    /**
     * Call reset before restarting a running countdown, because this method queues a new tick
     * without removing pending ones.
     */
    public void startCountdown(int time , FinishListener listener){
        if(getVisibility() != VISIBLE){
            setVisibility(VISIBLE);
        }
        this.listener = listener;
        countdown = time;
        countView.setText(String.valueOf(countdown));

        animateWhenSized();

        handler.sendEmptyMessageDelayed(111,1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Dropping queued ticks stops the handler from touching the view after detach; the
        // listener is then never called.
        if(handler!=null){
            handler.removeMessages(111);
        }
        if(countView!=null){
            countView.clearAnimation();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        countView = (TextView) this.findViewById(R.id.tv_delay_view);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w/2.0f;
        centerY = h/2.0f;
    }

    public interface FinishListener{
        public void onFinish();
    }

}

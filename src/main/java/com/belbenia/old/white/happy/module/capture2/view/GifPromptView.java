/*
 * Shows a prompt at a given vertical offset and fades it out three seconds later. setMarginAndShow
 * sets the top margin and queues message 111. At 3000 ms, 111 starts an 800 ms fade and queues
 * 112, which hides the view at about 3800 ms. hide and detaching drop both messages.
 */
package com.belbenia.old.white.happy.module.capture2.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.butterflies.shopping.util.DensityUtil;

public class GifPromptView extends FrameLayout {

    /**
     * Built with only a callback, so it binds to the looper of the thread that constructs the
     * view.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what){
                case 111:
                    AlphaAnimation animation = new AlphaAnimation(1,0);
                    animation.setDuration(800);
                    GifPromptView.this.startAnimation(animation);
                    handler.sendEmptyMessageDelayed(112,800);
                    break;
                case 112:
                    if(GifPromptView.this.getVisibility() !=GONE){
                        GifPromptView.this.setVisibility(GONE);
                    }
                    break;
            }
            return false;
        }
    });

    public GifPromptView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void hide(){
        if(handler!=null){
            handler.removeMessages(111);
            handler.removeMessages(112);
        }
        if(getVisibility() != GONE){
            setVisibility(GONE);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(handler!=null){
            handler.removeMessages(111);
            handler.removeMessages(112);
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    public void setMarginAndShow(int margin) {
        // Places the prompt 30dp above the given offset, then fades it out after 3 seconds.
        int extraMarginTop = margin - DensityUtil.dp(30);

        // Requires margin layout params from the parent. Example: a margin of 300 px, with
        // DensityUtil.dp(30) returning 90, gives a top margin of 210 px.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.getLayoutParams();

        if(params.topMargin != extraMarginTop){
            params.topMargin = extraMarginTop;
            this.setLayoutParams(params);
        }

        if(getVisibility() != VISIBLE){
            setVisibility(VISIBLE);
        }

        // Earlier pending messages are kept, so each call adds its own fade timer.
        handler.sendEmptyMessageDelayed(111,3000);
    }
}

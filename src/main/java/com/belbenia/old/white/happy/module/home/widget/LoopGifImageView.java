/*
 * A corner-masked image that flips between two region-specific drawables every 500 ms while it is
 * attached to a window. onAttachedToWindow clears the paused flag and queues the first message.
 * The handler swaps the image and queues the other message. onDetachedFromWindow sets paused and
 * removes both pending messages.
 */
package com.belbenia.old.white.happy.module.home.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;

import com.belbenia.old.white.happy.base.config.AppConfig;
import com.belbenia.old.white.happy.module.utils.RegionUtils;
import com.sweet.foryou.camera.R;

public class LoopGifImageView extends CornerImageView {
    private Handler handler;
    private boolean paused = false;

    public LoopGifImageView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();

        // Alternates between two frames every 500 ms while attached.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // When looping is disabled in AppConfig or the view is paused, the message is
                // consumed without queueing the next one. The loop therefore ends, and only a
                // later attach starts it again.
                if (!AppConfig.loopAnimationEnabled || paused) return true;
                switch (msg.what) {
                    case 111: {
                        // For the US and Korea cases both frames use the same drawable, so the
                        // image does not visibly change. The Spanish and default branches
                        // alternate between two drawables.
                        if (RegionUtils.isUsRegion(getContext())) {
                            setImageResource(R.drawable.ic_home_gifmake1_us);
                        } else if (RegionUtils.isKoreaRegion(getContext())){
                            setImageResource(R.drawable.ic_home_pose_kr);
                        } else if (RegionUtils.isSpanishRegion(getContext())){
                            setImageResource(R.drawable.ic_home_gifmake1_mex);
                        }else {
                            setImageResource(R.drawable.ic_home_gifmake1);
                        }

                        handler.sendEmptyMessageDelayed(112, 500);
                        break;
                    }
                    case 112: {
                        if (RegionUtils.isUsRegion(getContext())) {
                            setImageResource(R.drawable.ic_home_gifmake1_us);
                        } else if (RegionUtils.isKoreaRegion(getContext())){
                            setImageResource(R.drawable.ic_home_pose_kr);
                        } else if (RegionUtils.isSpanishRegion(getContext())){
                            setImageResource(R.drawable.ic_home_gifmake2_mex);
                        }else {
                            setImageResource(R.drawable.ic_home_gifmake2);
                        }
                        handler.sendEmptyMessageDelayed(111, 500);
                    }
                }
                return false;
            }
        });
    }

    private void init() {

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        paused = false;
        // Each attach starts one new message chain, and detach removes the pending messages, so
        // chains do not pile up across reattachment.
        handler.sendEmptyMessageDelayed(111, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        paused = true;
        if (handler != null) {
            handler.removeMessages(111);
            handler.removeMessages(112);
        }
    }
}

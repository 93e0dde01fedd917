/*
 * Shows a sample image loaded with Glide at a given vertical position and hides it again after a
 * few seconds. showSample places the view and keeps it hidden while the image loads. When the
 * image is ready, the listener fades the view in, saves the uuid to the scene prompt history and
 * queues message 111, which fades out over 500 ms and queues 112 to hide the view. releaseSample
 * and onDetachedFromWindow both clear the Glide request and the pending messages.
 */
package com.belbenia.old.white.happy.module.capture2.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.butterflies.shopping.util.DensityUtil;
import com.belbenia.old.white.happy.common.bean.ScenePromptHistory;
import com.belbenia.old.white.happy.db.ScenePromptHistoryDbManager;
import com.sweet.foryou.camera.R;

public class SceneSampleView extends LinearLayout {

    private TextView titleText;
    private ImageView sampleImage;
    /**
     * Read by the load listener when the image arrives; a later showSample call overwrites it, so
     * the history records whichever uuid is set when the load finishes.
     */
    private String uuid;

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 111: {
                    AlphaAnimation animation  = new AlphaAnimation(1.0f, 0.0f);
                    animation.setDuration(500);
                    startAnimation(animation);

                    if (null != handler) {
                        handler.sendEmptyMessageDelayed(112, 500);
                    }
                }
                    break;
                case 112:
                    if (getVisibility() != GONE) {
                        setVisibility(GONE);
                    }
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    public SceneSampleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void releaseSample() {
        // Glide.with rejects a destroyed Activity, so the clear is skipped once the Activity is
        // finishing or destroyed.
        if(null != sampleImage && getContext() instanceof Activity){
            Activity activity = (Activity)getContext();
            if(!activity.isFinishing() && !activity.isDestroyed()){
                Glide.with(getContext()).clear(sampleImage);
            }
        }

        // Removes any queued fade steps, then hides the view through message 112.
        if (getVisibility() == VISIBLE) {
            handler.removeMessages(111);
            handler.removeMessages(112);
            handler.sendEmptyMessage(112);
        }
    }

    public void showSample(int marginY, String url, String uuid) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // The incoming position is moved up by 150 dp; at density 3, a marginY of 900 px becomes
        // 450. A result of zero or less centres the view vertically instead of setting a top
        // margin.
        marginY -= DensityUtil.dp2px(150.0F);

        this.uuid = uuid;
        String marginLog = " margin top = " + marginY;
        // The cast requires the parent to be a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        if (layoutParams.topMargin != marginY) {
            if (marginY > 0) {
                layoutParams.topMargin = marginY;
            } else {
                layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            }

            setLayoutParams(layoutParams);
        }

        // The view stays hidden until onResourceReady shows it, so a failed load shows nothing.
        if (getVisibility() != GONE) {
            setVisibility(GONE);
        }

        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(getResources().getColor(com.sweet.foryou.camera.R.color.abc_tab_indicator_mtrl_alpha));
        gradientDrawable.setCornerRadius(25);
        gradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);

        // Both listener callbacks return false, so Glide still applies the result to sampleImage
        // in its usual way.
        Glide.with(getContext()).load(url)
                .addListener(imageLoadListener)
                .placeholder(gradientDrawable)
                .into(sampleImage);
    }

    @Override
    protected void onDetachedFromWindow() {
        if(null != sampleImage && getContext() instanceof Activity){
            Activity activity = (Activity)getContext();
            if(!activity.isFinishing() && !activity.isDestroyed()){
                Glide.with(getContext()).clear(sampleImage);
            }
        }

        if (null != handler) {
            handler.removeMessages(111);
            handler.removeMessages(112);
            // removeCallbacksAndMessages(null) drops every pending message and callback, so no
            // fade or hide runs after the view is detached.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleText = findViewById(R.id.tv_scene_sample_title);
        sampleImage = findViewById(R.id.iv_scene_sample);
    }

    RequestListener<Drawable> imageLoadListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            AlphaAnimation animation  = new AlphaAnimation(0.0f, 1.0f);
            animation.setDuration(500);
            startAnimation(animation);
            if (getVisibility() != VISIBLE) {
                setVisibility(VISIBLE);
            }
            if (!TextUtils.isEmpty(uuid)) {
                ScenePromptHistory history = new ScenePromptHistory();
                history.uuid = uuid;
                ScenePromptHistoryDbManager.getInstance().save(history);
            }

            handler.removeMessages(111);
            handler.removeMessages(112);
            handler.sendEmptyMessageDelayed(111, 3000);
            return false;
        }
    };

}

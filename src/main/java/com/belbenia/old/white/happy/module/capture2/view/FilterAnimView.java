/*
 * Shows a card with a filter title, a name and an optional description, plus an underline drawn by
 * an IndicateBgView sized to the name text. show fills in the texts, waits for layout, and moves
 * the card by a top margin chosen from type. It then either slides the card in or shows it still.
 * One handler drives a timed chain of messages: 113 or 114 animates the underline, 116 starts a
 * 300 ms fade, and 115 hides the view. slideIn, show, hide and reset remove pending messages
 * first, so an earlier chain does not carry on.
 */
package com.belbenia.old.white.happy.module.capture2.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.butterflies.shopping.util.DensityUtil;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.sweet.foryou.camera.R;

public class FilterAnimView extends FrameLayout {

    private TextView titleView;

    private TextView nameView;

    private TextView descView;

    private LinearLayout container;

    private IndicateBgView indicator;

    private Handler handler;

    public FilterAnimView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Timings after slideIn: the underline starts at 400 ms and runs for 1000 ms, the fade
        // starts at 1400 ms, and the view goes GONE at 1700 ms.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what){
                    case 113:
                        if(indicator !=null){
                            indicator.animateIndicator(false);
                        }
                        handler.sendEmptyMessageDelayed(116,1000);
                        break;
                    case 115:
                        if(getVisibility()!=GONE){
                            setVisibility(GONE);
                        }
                        break;
                    case 114:
                        if(indicator !=null){
                            indicator.animateIndicator(true);
                        }
                        handler.sendEmptyMessageDelayed(116,1000);
                        break;
                    case 116:
                        fadeOut();
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Builds a rounded rectangle with the same radius on all four corners; the eight array entries
     * are the x and y radii for each corner.
     */
    public static GradientDrawable createBackground(int radius , int color/*填充色*/, boolean solid, int strokeWidth/*边框宽度*/) {
        float[] radiusArray = new float[8];
        radiusArray[0] = radius;
        radiusArray[1] = radius;
        radiusArray[2] = radius;
        radiusArray[3] = radius;
        radiusArray[4] = radius;
        radiusArray[5] = radius;
        radiusArray[6] = radius;
        radiusArray[7] = radius;

        GradientDrawable roundRect = new GradientDrawable();
        roundRect.setCornerRadii(radiusArray);

        roundRect.setColor(solid ?color:Color.TRANSPARENT);//内部填充

        roundRect.setStroke(solid?0: strokeWidth, color);//设置边框 solid==true时 border color与bg color一致
        //通常 填充 时，描边一样是填充色 ， 描边 时，填充色默认为透明
            return roundRect;
        }


    private void fadeOut(){
        AnimationSet animationSet = new AnimationSet(getContext(),null);

        AlphaAnimation contentAlpha = new AlphaAnimation(1,0);

        contentAlpha.setDuration(300);

        animationSet.addAnimation(contentAlpha);

        container.startAnimation(animationSet);

        handler.sendEmptyMessageDelayed(115, 300);
    }

    private void slideIn(boolean left){
        // The card starts DensityUtil.dp(80) to the right when left is true, or to the left
        // otherwise, and moves to its resting position.
        int originX = left?DensityUtil.dp( 80):-DensityUtil.dp(80);

        handler.removeMessages(115);
        handler.removeMessages(113);
        handler.removeMessages(114);
        handler.removeMessages(116);

        container.clearAnimation();
        AnimationSet translateAnimation = new AnimationSet(getContext(),null);
        TranslateAnimation animation = new TranslateAnimation(originX, 0, 0, 0);
        animation.setDuration(120);
        AlphaAnimation alphaIn = new AlphaAnimation(AlphaAnimation.ABSOLUTE,AlphaAnimation.RELATIVE_TO_SELF);
        alphaIn.setDuration(120);
        translateAnimation.setInterpolator(new AccelerateInterpolator());
        translateAnimation.addAnimation(animation);
        translateAnimation.addAnimation(alphaIn);

        container.startAnimation(animation);

        indicator.reset();
        // The underline grows in the direction of the slide. When left is true, message 113 draws
        // it from the right edge leftwards; otherwise 114 draws it from the left edge rightwards.
        handler.sendEmptyMessageDelayed( left ?113:114,400);

        if(getVisibility() != VISIBLE){
            setVisibility(VISIBLE);
        }
    }

    /**
     * Clears the underline and every pending message on this handler, but leaves visibility and
     * any running card animation unchanged.
     */
    public void reset(){
        if(indicator!=null) indicator.reset();

        handler.removeMessages(113);
        handler.removeMessages(114);
        handler.removeMessages(115);
        handler.removeMessages(116);
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * theme is a colour resource id when anim is true and a colour value otherwise. The
     * description is hidden only when animating with empty text; the static path shows it even if
     * it is empty.
     */
    @SuppressLint("SwitchIntDef")
    public void show(String title , String name, String desc, int theme , int type , int topMargin , boolean left , boolean anim , Context context){
        if(TextUtils.isEmpty(title)){
            titleView.setText("#"+ context.getString(R.string.filter_default_clear_tab));
        }else{
            titleView.setText("#"+ title);
        }

        if(anim){
            titleView.setBackground(createBackground(DensityUtil.dp(4)
                ,getResources().getColor(theme),true, 0));
        }else{
            titleView.setBackground(createBackground(DensityUtil.dp(4)
                ,theme,true, 0));
        }
        nameView.setText(name);

        if(anim && TextUtils.isEmpty(desc)){
            descView.setVisibility(GONE);
        } else{
            descView.setText(desc);
            descView.setVisibility(VISIBLE);
        }


        // The underline width is the measured pixel width of the name text, so it matches the name
        // rather than the card.
        float len = nameView.getPaint().measureText(nameView.getText().toString());
        ViewGroup.LayoutParams params = indicator.getLayoutParams();
        params.width = (int) len;
        indicator.setLayoutParams(params);

        if(!anim){
            indicator.reset();
        }

        // Before layout, the whole call is posted and repeated, because the top margin and the
        // animations need a measured view.
        if(getWidth() == 0 || getHeight() == 0){
            post(() -> {
                show(title,name,desc,theme,type,topMargin,left,anim,context);
                Logger.debug("FilterAnimView","reset");
            });
        }else{

            /*set top margin*/
            ViewGroup.MarginLayoutParams marginParam = (ViewGroup.MarginLayoutParams) getLayoutParams();

            // Requires margin layout params from the parent. Types 1, 2 and 3 add
            // DensityUtil.dp(120), dp(60) or dp(40) to topMargin; any other type keeps the current
            // margin and ignores topMargin.
            int margin = marginParam.topMargin;
            switch (type){
                case 1:
                    margin =topMargin + DensityUtil.dp(120);
                    break;
                case 2:
                    margin = topMargin + DensityUtil.dp(60);
                    break;
                case 3:
                    margin = topMargin + DensityUtil.dp(40);
                    break;
            }

            // Layout params are set only when the margin changes, which avoids a relayout on
            // repeated calls.
            if(margin!= marginParam.topMargin){
                marginParam.topMargin = margin;
                Logger.debug("FilterAnimView","set margin top = "+margin);
                setLayoutParams(marginParam);
            }

            if(anim){
                slideIn(left);
            }else{
                if(getVisibility()!=VISIBLE){
                    setVisibility(VISIBLE);
                }

                handler.removeMessages(115);
                handler.removeMessages(113);
                handler.removeMessages(114);
                handler.removeMessages(116);
                container.clearAnimation();
                // The static card stays for 2000 ms, then message 115 hides it without fading.
                handler.sendEmptyMessageDelayed(115, 2000);
            }
        }
    }

    /**
     * Cancels the whole chain and hides the view at once, with no fade.
     */
    public void hide(){
        handler.removeMessages(115);
        handler.removeMessages(113);
        handler.removeMessages(114);
        handler.removeMessages(116);
        container.clearAnimation();
        setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        titleView = (TextView) findViewById(R.id.tv_filter_anim_title);
        nameView = (TextView)findViewById(R.id.tv_filter_anim_name);
        container = (LinearLayout) findViewById(R.id.ll_filter_anim_container);
        descView= (TextView) findViewById(R.id.tv_filter_anim_desc);
        indicator = findViewById(R.id.view_indicate);
    }

}

/*
 * Builds a vertical tab item in code, with an icon above a small centred label, configured from
 * XML attributes. applyState switches between two icon and text-colour pairs and records the
 * state. onRecommendClicked pulses the icon up to 1.2x and back through a lazily created
 * main-looper handler. cleanUp and detaching cancel that pulse.
 */
package com.belbenia.old.white.happy.module.capture2.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.butterflies.shopping.util.DensityUtil;
import com.sweet.foryou.camera.R;
import com.belbenia.old.white.happy.module.capture2.view.category.ProgressImageView;

public class MainItemLayout extends LinearLayout {

    private ProgressImageView imageView;

    private TextView label;

    @DrawableRes private int normalIcon;

    @DrawableRes private int selectedIcon;

    @StringRes private int textRes;

    @ColorRes private int normalColor;

    @ColorRes private int selectedColor;

    private boolean withPadding = false;

    private int maxLines = -1;

    /**
     * Holds the last state passed to applyState or applyTextColor. Only 1 and 2 change the look;
     * other values are stored without effect.
     */
    private int stateMode = 1;

    private Handler handler;


    public MainItemLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    /**
     * Attribute values are read by their index in the styleable. With null attrs every resource id
     * stays 0, and padding and line limits stay off.
     */
    private void readAttributes(AttributeSet attrs){

        if(attrs!=null){
            TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.MainItemLayout);

            normalIcon = a.getResourceId(5,0);

            selectedIcon = a.getResourceId(0,0);

            textRes = a.getResourceId(3,0);

            textRes = a.getResourceId(3,0);

            selectedColor = a.getResourceId(6 ,0);

            normalColor = a.getResourceId(1,0);

            withPadding = a.getBoolean(4,false);

            maxLines = a.getInt(2,-1);
        }

        this.setOrientation(VERTICAL);
        imageView = new ProgressImageView(getContext());
        label = new TextView(getContext());

        imageView.setImageResource(normalIcon);
        if(textRes!=0){
            label.setText(textRes);
        }

        label.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        label.setGravity(Gravity.CENTER);

        int dp = DensityUtil.dp(5);
        if(withPadding){
            imageView.setPadding(dp,dp,dp,0);
            label.setPadding(0,0,0,dp);
        }

        if(maxLines!=-1){
            label.setMaxLines(maxLines);
            label.setEllipsize(TextUtils.TruncateAt.END);
        }

        LinearLayout.LayoutParams imageViewParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageViewParams.gravity = Gravity.CENTER;

        LinearLayout.LayoutParams labelParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER;

        // With a line limit, the label gets a fixed DensityUtil.dp(30) height, top-anchored
        // horizontal centring and no padding, which overrides the padding set above.
        if(maxLines!=-1){
            labelParams.gravity = Gravity.CENTER_HORIZONTAL;
            labelParams.height = DensityUtil.dp(30);
            label.setPadding(0,0,0,0);
            label.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        // addViewInLayout skips the per-child layout request, so a single requestLayout follows
        // for both children.
        this.addViewInLayout(imageView,0,imageViewParams);
        this.addViewInLayout(label,1,labelParams);
        requestLayout();

        // Applies the default state 1 at construction. That reads normalColor through getColor, so
        // a valid colour id must come from the attributes.
        applyState(stateMode);
    }

    /**
     * Cancels any pending pulse steps and clears the Animation objects on the icon and on this
     * view.
     */
    public void cleanUp() {
        if(handler!=null){
            handler.removeMessages(111);
            handler.removeMessages(112);
            handler.removeCallbacksAndMessages(null);
        }
        if(imageView!=null){
            imageView.clearAnimation();
        }

        clearAnimation();
    }

    /**
     * State 1 shows selectedIcon with normalColor text; state 2 shows normalIcon with
     * selectedColor text. Any other value only updates stateMode.
     */
    public void applyState(int state){
        stateMode = state;
        if(state == 1){
            imageView.setImageResource(selectedIcon);
            label.setTextColor(getResources().getColor(normalColor));
        }else if(state == 2){
            imageView.setImageResource(normalIcon);
            label.setTextColor(getResources().getColor(selectedColor));
        }
    }

    /**
     * Uses the same colour rule as applyState but leaves the icon unchanged.
     */
    public void applyTextColor(int state){
        stateMode = state;
        if(state == 1){
            label.setTextColor(getResources().getColor(normalColor));
        }else if(state == 2){
            label.setTextColor(getResources().getColor(selectedColor));
        }
    }

    // 点了推荐弹窗后，图标放大再还原一次，提示用户对应的功能入口
    public void onRecommendClicked() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper(), msg -> {
                switch (msg.what) {
                    case 111:
                        imageView.animate().scaleX(1.2f).scaleY(1.2f).setDuration(200).start();
                        handler.sendEmptyMessageDelayed(112, 200);
                        return true;
                    case 112:
                        imageView.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                        return true;
                    default:
                        return false;
                }
            });
        }
        // Removing both messages restarts the pulse from the beginning on repeated clicks. Message
        // 111 scales the icon up over 200 ms and queues 112, which scales it back over the next
        // 200 ms.
        handler.removeMessages(111);
        handler.removeMessages(112);
        handler.sendEmptyMessage(111);
    }

    public ProgressImageView getImageView(){
        return imageView;
    }

    public int getStateMode(){
        return stateMode;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if(imageView!=null) imageView.clearAnimation();

        if(handler!=null){
            handler.removeMessages(111);
            handler.removeMessages(112);
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void setImageRes(@DrawableRes int res){
        if(imageView!=null){
            imageView.setImageResource(res);
        }
    }

    /**
     * Null or empty text is ignored, so the label keeps its previous text.
     */
    public void setText(String source){
        if(!TextUtils.isEmpty(source)){
            label.setText(source);
        }
    }
}

/*
 * The image editor's title bar. It inflates view_titlebar into itself, keeps the back icon, centre
 * text, right icon and right text, and forwards their clicks to one EditPanel set through
 * setOnTitleBarClickListener. Clicks that arrive before a panel is set are ignored. The setters
 * change these children's icons, visibility, text and colours, and the two getters hand the
 * right-hand views to callers.
 */
package com.belbenia.old.white.happy.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.module.edit.panel.EditPanel;
import com.sweet.foryou.camera.R;

/**
 * 图片编辑的titlebar
 */
public class NoxCameraTitleBar extends FrameLayout implements View.OnClickListener {

    EditPanel titleBarListener;
    ImageView backIcon;
    TextView centerText;

    ImageView rightIcon1;
    TextView rightText2;

    LinearLayout rightContainer;

    public NoxCameraTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with a null root means the layout_ attributes on the XML root are not applied,
        // and addView gives the view FrameLayout's default parameters.
        View view = LayoutInflater.from(context).inflate(R.layout.view_titlebar, null);
        addView(view);
        backIcon = (ImageView) view.findViewById(R.id.iv_back);
        rightIcon1 = (ImageView) view.findViewById(R.id.iv_right1);
        // This text view has the id iv_right2, which onClick matches.
        rightText2 = (TextView) view.findViewById(R.id.iv_right2);
        centerText = view.findViewById(R.id.text_center);
        rightContainer = view.findViewById(R.id.lly_right);
        backIcon.setOnClickListener(this);
        rightIcon1.setOnClickListener(this);
        rightText2.setOnClickListener(this);
        centerText.setOnClickListener(this);
    }

    public ImageView getIvRight1() {
        return rightIcon1;
    }

    public TextView getTvRight2() {
        return rightText2;
    }

    /**
     * Back calls onRefresh, the right icon calls onEditEnd, the right text calls onEditStart, and
     * the centre text calls onEditStop.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_back:
                if (titleBarListener != null) {
                    titleBarListener.onRefresh();
                }
                break;
            case R.id.iv_right1:
                Logger.log("click R.id.iv_right1");
                if (titleBarListener != null) {
                    titleBarListener.onEditEnd();
                }
                break;
            case R.id.iv_right2:
                if (titleBarListener != null) {
                    titleBarListener.onEditStart();
                }
                break;
            case R.id.text_center:
                if (titleBarListener != null) {
                    titleBarListener.onEditStop();
                }
                break;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBackImageIcon(int resId) {
        backIcon.setImageResource(resId);
    }

    public void setBackImageVisible(int visible) {
        backIcon.setVisibility(visible);
    }

    /**
     * Puts the drawable at the start side of the centre text and clears its other compound
     * drawables.
     */
    public void setLeftResource(int resId) {
        centerText.setCompoundDrawablesRelativeWithIntrinsicBounds(getContext().getResources().getDrawable(resId), null, null, null);
    }

    public void setOnTitleBarClickListener(EditPanel listener) {
        titleBarListener = listener;
    }

    public void setRight1Visible1(int visible) {
        rightIcon1.setVisibility(visible);
    }

    public void setTextCenter(String text) {
        centerText.setText(text);
    }

    public void setTextCenterColor(int color) {
        centerText.setTextColor(color);
    }

    /**
     * Sets the background colour of the centre text view only, not of the whole bar.
     */
    public void setTitleColor(int color) {
        centerText.setBackgroundColor(color);
    }

    /**
     * Takes a string resource id and resolves it through the context's resources; the String
     * overload above sets literal text.
     */
    public void setTextCenter(@StringRes int resId) {
        centerText.setText(getContext().getResources().getText(resId));
    }
}

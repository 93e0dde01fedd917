/*
 * Shows an on/off switch built from an inflated layout of a background and an indicator image. The
 * checked state is shown by swapping the background drawable and aligning the indicator to the
 * start or end of its RelativeLayout parent. setChecked records the state and posts the visual
 * update to the view's queue.
 */
package com.belbenia.old.white.happy.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sweet.foryou.camera.R;

public class NormalSwitch extends FrameLayout {
    private boolean checked = false;
    private RelativeLayout switchBg;
    private ImageView indicator;

    public NormalSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // Inflated against this view for its layout params but not attached, then added
        // explicitly.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_normal_switch, this, false);
        switchBg = view.findViewById(R.id.rl_view_switch_bg);
        indicator = view.findViewById(R.id.iv_view_switch_indicate);
        addView(view);
    }

    private void updateCheckedState() {
        // Yellow background when checked, grey otherwise.
        switchBg.setBackgroundResource(checked ? R.drawable.shape_corner_yellow_15dp : R.drawable.shape_corner_grey_15dp);
        // The cast requires the indicator's parent in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) indicator.getLayoutParams();
        if (checked) {
            // The opposite rule is removed first so only one alignment applies.
            lp.removeRule(RelativeLayout.ALIGN_PARENT_START);
            lp.addRule(RelativeLayout.ALIGN_PARENT_END);
        } else {
            lp.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lp.addRule(RelativeLayout.ALIGN_PARENT_START);
        }
        // Setting the params again triggers a new layout pass that moves the indicator.
        indicator.setLayoutParams(lp);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // The update runs later on the UI thread and reads the field at that time, so after
        // several quick calls the last value wins.
        post(this::updateCheckedState);
    }

    public void setOnCheckStateChangeListener(CheckStateChangeListener listener) {

    }

    public interface CheckStateChangeListener {
    }
}

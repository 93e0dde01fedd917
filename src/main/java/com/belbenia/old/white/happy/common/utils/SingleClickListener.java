package com.belbenia.old.white.happy.common.utils;

import android.view.View;

import com.belbenia.old.white.happy.core.listener.ViewClickListener;

/**
 * 防连点：距上次有效点击超过 intervalMillis 才回调 onSingleClick
 */
public abstract class SingleClickListener implements View.OnClickListener {

    private final int intervalMillis;

    public SingleClickListener(int intervalMillis) {
        this.intervalMillis = intervalMillis;
    }

    @Override
    public void onClick(View view) {
        if (ViewClickListener.isClickAllowed(intervalMillis)) {
            onSingleClick(view);
        }
    }

    public abstract void onSingleClick(View view);
}

/*
 * Activity base class that is its own click listener and passes a click on to onNoMultiClick only
 * when more than 1000 ms have passed since the last accepted click. One timestamp is shared by
 * every view that uses this activity as its listener, so a tap on one button also blocks taps on
 * another for that second.
 */
package com.belbenia.old.white.happy.module.utils;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Description 防止按钮快速多次点击的
 */
public abstract class NoMultiClickListenerWithView extends AppCompatActivity implements View.OnClickListener {
    /**
     * 记录上一次点击时间
     */
    private long lastClickTime;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        /** 得到上次点击时间到这次点击时间的时间间隔
         *如果时间间隔大于指定的事件范围就执行子类的点击事件
         * 并及时修改上一次的时间
         * */
        if(currentTime-lastClickTime>1000){
            lastClickTime = currentTime;
            onNoMultiClick(v);
        }
    }

    /**
     * 被点击的view
     * @param view
     */
    public abstract void onNoMultiClick(View view);
}

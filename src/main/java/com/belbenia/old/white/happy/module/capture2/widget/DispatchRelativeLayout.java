/*
 * A RelativeLayout that reports each new gesture and can swallow every touch meant for its
 * children. Every ACTION_DOWN that reaches this layout calls the listener first, whether or not
 * interception is on. While setInterceptTouchEvent(true) is in effect, onInterceptTouchEvent takes
 * the gesture from the children and onTouchEvent consumes it, so nothing reaches the children or
 * the views behind.
 */
package com.belbenia.old.white.happy.module.capture2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

/**
 * 可以拦截子view触摸的RelativeLayout：显示引导时拦截所有触摸，按下时通知监听（用于关闭引导）。
 */
public class DispatchRelativeLayout extends RelativeLayout {

    public interface OnDispatchTouchEventListener {
        void onDispatchTouchEvent();
    }

    private OnDispatchTouchEventListener dispatchListener;
    private boolean interceptTouchEvent;

    public DispatchRelativeLayout(Context context) {
        super(context);
    }

    public DispatchRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDispatchTouchEventListener(OnDispatchTouchEventListener listener) {
        this.dispatchListener = listener;
    }

    public void setInterceptTouchEvent(boolean intercept) {
        this.interceptTouchEvent = intercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Fires before normal dispatch, so the listener also runs for touches that a child ends up
        // handling.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && dispatchListener != null) {
            dispatchListener.onDispatchTouchEvent();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When the flag is set mid-gesture, the children get ACTION_CANCEL and the remaining
        // events come here.
        return interceptTouchEvent || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return interceptTouchEvent || super.onTouchEvent(event);
    }
}

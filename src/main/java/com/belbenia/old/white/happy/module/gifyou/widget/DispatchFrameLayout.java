/*
 * A FrameLayout that passes each touch event it dispatches to an optional listener, then
 * dispatches as usual. It intercepts every touch, so its children never receive them and the
 * listener sees every gesture that lands anywhere in the layout.
 */
package com.belbenia.old.white.happy.module.gifyou.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 配合GifyouIndicateView控制list和containerList的动画:
 * 点指示器列表的空白区域和不属于列表的外围区域，触发列表伸缩动画
 */

public class DispatchFrameLayout extends FrameLayout {
    public DispatchFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true from the first ACTION_DOWN sends the whole gesture to this view's own
        // onTouchEvent instead of any child.
        return true;
    }

    private TouchListener touchListener;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            // The listener runs before normal dispatch and has no way to consume or change the
            // event.
            touchListener.onDispatchTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }

    public void setOnDisPatchTouchEventListener(TouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * An abstract class rather than an interface, so callers use an anonymous subclass.
     */
    public abstract static class TouchListener {
        public abstract void onDispatchTouch(MotionEvent event);
    }
}

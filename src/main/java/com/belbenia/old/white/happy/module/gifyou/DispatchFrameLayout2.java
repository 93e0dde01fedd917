/*
 * A FrameLayout that hands every touch event reaching it to one optional listener before normal
 * dispatch. An observer can react to touches anywhere inside the container without consuming them.
 * The dispatch result always comes from FrameLayout.
 */
package com.belbenia.old.white.happy.module.gifyou;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DispatchFrameLayout2 extends FrameLayout {

    private TouchEventListener touchListener;

    public DispatchFrameLayout2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

    }

    public abstract static class TouchEventListener {
        public abstract void onDispatchTouchEvent(MotionEvent ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no listener this behaves as a plain FrameLayout. The setter replaces any earlier
        // listener, and passing null clears it.
        if (touchListener != null) {
            touchListener.onDispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setOnDisPatchTouchEventListener(TouchEventListener listener) {
        touchListener = listener;
    }
}

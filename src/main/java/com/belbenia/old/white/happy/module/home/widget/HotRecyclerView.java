/*
 * A RecyclerView that claims each touch gesture it receives from its enclosing parent.
 */
package com.belbenia.old.white.happy.module.home.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class HotRecyclerView extends RecyclerView {
    // Keeps the parent from intercepting touches while this list handles them.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Renewed on every event because a ViewGroup clears this flag when a new gesture starts.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    protected HotRecyclerView() {
        super(null);
    }

    public HotRecyclerView(Context context) {
        super(context);
    }

    public HotRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

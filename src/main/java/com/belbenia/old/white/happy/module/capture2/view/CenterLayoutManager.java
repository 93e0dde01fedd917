/*
 * Linear layout manager whose smooth scroll brings the target item to the centre of the list, with
 * an extra scroll that snaps the target's start edge horizontally; exceptions thrown while laying
 * out children are caught and dropped.
 */
package com.belbenia.old.white.happy.module.capture2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

public class CenterLayoutManager extends LinearLayoutManager {

    public CenterLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public CenterLayoutManager(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Replaces the default scroller, so smoothScrollToPosition ends with the target centred.
     */
    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                       int position) {
        RecyclerView.SmoothScroller smoothScroller = new CenterSmoothScroller(recyclerView.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    /**
     * Uses the default speed and aligns the target's start edge horizontally; vertical snapping
     * keeps the LinearSmoothScroller default.
     */
    public void scrollToPositionAnySnap(RecyclerView view, int position) {
        RecyclerView.SmoothScroller smoothScroller = new AnySnapSmoothScroller(view.getContext());
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception from the base layout is swallowed, leaving the children as the base class
        // left them.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {

        }
    }

    //居中
    private class CenterSmoothScroller extends LinearSmoothScroller {

        CenterSmoothScroller(Context context) {
            super(context);
        }

        @Override
        public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd,
                                    int snapPreference) {
            // Offset from the view's centre to the box's centre; box 0 to 1000 and view 100 to 300
            // give 500 - 200 = 300 px.
            return (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2);
        }


        @Override
        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
            // 200 ms per inch of travel; at 400 dpi each pixel takes 0.5 ms.
            return 200f / displayMetrics.densityDpi;
        }
    }

    private class AnySnapSmoothScroller extends LinearSmoothScroller {

        public AnySnapSmoothScroller(Context context) {
            super(context);
        }


        @Override
        protected int getHorizontalSnapPreference() {
            return SNAP_TO_START;
        }

    }

}

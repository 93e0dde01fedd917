/*
 * Grid item decoration that adds a fixed gap on the left and bottom of each cell and drops the
 * left gap for cells in the first column.
 */
package com.belbenia.old.white.happy.module.gallery.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private int spacing;

    private boolean includeEdge = false;

    private int spanCount;

    public SpaceItemDecoration(int spacing, int spanCount) {
        this.spacing = spacing;
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.left  = spacing;
        outRect.bottom  = spacing;

        // First column gets no left spacing unless edges are included
        if(!includeEdge) {
            // With spanCount 3, positions 0, 3 and 6 give remainder 0 and get no left gap;
            // position 4 gives 1 and keeps it.
            if (parent.getChildLayoutPosition(view) % spanCount == 0) {
                outRect.left = 0;
            }
        }
    }
}

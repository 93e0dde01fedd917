package com.belbenia.old.white.happy.module.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds space only before the first item and after the last one, on the left and right edges.
 */
public class StartEndSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public StartEndSpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Views that have no adapter position get -1 and no offset.
        int position = parent.getChildAdapterPosition(view); // item position
        int itemCount = parent.getAdapter().getItemCount();

        // With a single item only the left spacing applies, because this is an else-if.
        if (position == 0) {
            outRect.left = spacing;
        } else if(position == itemCount -1){
            outRect.right = spacing;
        }
    }
}

/*
 * Spaces a single row of fixed-size items evenly across a container of known width. The free width
 * left after the items is split into equal gaps, one more than the column count. The first and
 * last positions take a full gap on their outer side, and every inner side takes half a gap.
 */
package com.belbenia.old.white.happy.module.edit.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class CorrectionColorItemDecoration extends RecyclerView.ItemDecoration {
    private int columnCount;
    private int containerWidth;
    private int itemSize;

    public CorrectionColorItemDecoration(int itemSize, int containerWidth, int columnCount) {
        this.itemSize = itemSize;
        this.containerWidth = containerWidth;
        this.columnCount = columnCount;
    }

    @Override
    public void getItemOffsets(@NonNull Rect rect, @NonNull View view, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.State state) {
        super.getItemOffsets(rect, view, recyclerView, state);
        int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
        int width = this.containerWidth;
        int size = this.itemSize;
        int count = this.columnCount;
        // free space shared equally between the gaps around the columns
        int gap = (width - (size * count)) / (count + 1);
        // Example: width 1000, size 100, count 4 gives gap (1000 - 400) / 5 = 120. The first item
        // gets 120 left and 60 right, middle items get 60 and 60, and the last gets 60 and 120.
        // Neighbours therefore sit 120 apart, matching the outer margins.
        if (childAdapterPosition == 0) {
            rect.left = gap;
            rect.right = gap / 2;
        } else if (childAdapterPosition == count - 1) {
            rect.left = gap / 2;
            rect.right = gap;
        } else {
            rect.left = gap / 2;
            rect.right = gap / 2;
        }
    }
}

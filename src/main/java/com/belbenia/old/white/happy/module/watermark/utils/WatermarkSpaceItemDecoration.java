/*
 * Sets gaps around the items of a RecyclerView laid out in rows of four. Every item gets a left
 * gap. The first row gets a double top gap, the last row a double bottom gap, and inner rows half
 * gaps above and below, so two neighbouring rows add up to one full spacing.
 */
package com.belbenia.old.white.happy.module.watermark.utils;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class WatermarkSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private int halfSpacing;
    private int doubleSpacing;

    public WatermarkSpaceItemDecoration(int spacing) {
        this.spacing = spacing;
        // These use integer division, so a spacing of 5 gives halfSpacing 2 and doubleSpacing 10.
        halfSpacing = this.spacing / 2;
        doubleSpacing = this.spacing * 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int demadNum = 4;
        // A view not bound to the adapter gets -1 (NO_POSITION), which falls into the first-row
        // case. The RecyclerView must have an adapter set.
        int position = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        // Positions 0 to 3 form the first row. This check comes first, so with four or fewer items
        // they get only the first-row gaps.
        if(position < demadNum){
            outRect.left = spacing;
            outRect.bottom = halfSpacing;
            outRect.top = doubleSpacing;
        }

        else if(position >= (itemCount - (itemCount % 4 != 0 ? itemCount % 4 : 4))){
            // The last row starts at itemCount minus its size, which is itemCount % 4, or 4 when
            // that is 0. With 10 items it starts at 8; with 8 items it starts at 4.
            outRect.left = spacing;
            outRect.top = halfSpacing;
            outRect.bottom = doubleSpacing;
        }else {
            outRect.left = spacing;
            outRect.bottom = halfSpacing;
            outRect.top = halfSpacing;
        }
    }
}

/*
 * Spaces cards in a nested row: the first card gets edgeSpacing on its left, and every card gets
 * half of innerSpacing on each inner side. With 20 and 14, that gives 20 before the first card and
 * 7 + 7 = 14 between cards. An odd innerSpacing loses a pixel to integer division.
 */
package com.belbenia.old.white.happy.module.home.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HomeListDecoration extends RecyclerView.ItemDecoration {
    private int edgeSpacing;
    private int innerSpacing;

    public HomeListDecoration(int edgeSpacing, int innerSpacing){
        this.edgeSpacing = edgeSpacing;
        this.innerSpacing = innerSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) == 0){
            outRect.left = edgeSpacing;
            outRect.right = innerSpacing / 2;
        } else {
            outRect.left = innerSpacing / 2;
            outRect.right = innerSpacing / 2;
        }
    }
}

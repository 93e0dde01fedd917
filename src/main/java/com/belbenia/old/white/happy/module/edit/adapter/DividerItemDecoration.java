/*
 * Gives every item the same horizontal margin on both sides, so neighbours end up twice that
 * distance apart.
 */
package com.belbenia.old.white.happy.module.edit.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.butterflies.shopping.util.DensityUtil;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Converted from dp to pixels once, when the decoration is created.
     */
    private int dividerSpace = DensityUtil.dp2px(5.0f);

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = outRect.right = dividerSpace;
    }
}

/*
 * Item decoration for the overlapping indicator row: every item except the one at position
 * itemCount - 1 gets a negative left offset, so neighbours overlap. The expanded flag chooses
 * between no overlap and full overlap, with expandFraction scaling the amount.
 */
package com.belbenia.old.white.happy.module.gifyou.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.butterflies.shopping.util.DensityUtil;

/**
 * 展开动画处理
 */
public class ExpandDecoration extends RecyclerView.ItemDecoration {
    private int itemCount;
    private boolean expanded = false;
    private float expandFraction = 1f;
    /**
     * Static, so each constructor call rewrites the value shared by every instance; it is 26dp
     * converted to pixels.
     */
    private static int expandPx;

    public ExpandDecoration(int itemCount) {
        expandPx = DensityUtil.dp2px(26.0F);
        this.itemCount = itemCount;
    }

    public void setExpanded(boolean isOpen) {
        this.expanded = isOpen;
    }

    /**
     * 除最后一项外，每项向左偏移使其与前一项重叠
     */
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int curPos = parent.getChildAdapterPosition(view);
        // The item at position itemCount - 1 keeps zero offsets and is the only one not drawn over
        // its neighbour.
        if (curPos == itemCount - 1) {
            outRect.right = 0;
            outRect.left = 0;
        } else {
            // With expandFraction at 1, expanded gives left = 0 and collapsed gives left = -2 *
            // expandPx, i.e. -52dp in pixels.
            if (expanded) {
                outRect.left = (int) (-expandPx * 2 * (1f - expandFraction));
            } else {
                outRect.left = (int) (-expandPx * 2 * expandFraction);
            }
        }
    }
}

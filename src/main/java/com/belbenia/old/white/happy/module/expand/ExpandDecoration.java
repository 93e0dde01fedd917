/*
 * Shifts every RecyclerView item except adapter position 4 left by up to twice expandWidth (25
 * dp), scaled by expandFraction and the expanded flag. Position 4 keeps zero side offsets.
 */
package com.belbenia.old.white.happy.module.expand;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.butterflies.shopping.util.DensityUtil;

public class ExpandDecoration extends RecyclerView.ItemDecoration {

    private static int expandWidth;
    private boolean expanded;
    private float expandFraction = 1.0f;

    public ExpandDecoration(){
        expandWidth = DensityUtil.dp2px(25.0f);
    }

    //按 expanded 和 expandFraction 计算左侧偏移，位置 4 的条目不偏移
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (parent.getChildAdapterPosition(view) == 4) {
            outRect.left = 0;
            outRect.right = 0;
        } else {
            if (expanded) {
                // Expanded with fraction 1 gives 0 and fraction 0 gives -2*expandWidth; collapsed
                // is the reverse. At the default fraction of 1, the offset is -2*expandWidth.
                outRect.left = (int) (-expandWidth * 2 * (1 - expandFraction));
            } else {
                outRect.left = (int) (-expandWidth * 2 * expandFraction);
            }
        }
        String str = " left = " + outRect.left;
    }
}

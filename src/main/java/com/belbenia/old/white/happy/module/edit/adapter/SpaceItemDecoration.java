/*
 * Sets the horizontal spacing of a row of filter scene items. The first item has no left margin
 * and every other item gets spacing on the left. The right margin is doubled for items whose
 * matching entry in the list is flagged as separate, which widens the gap after them.
 */
package com.belbenia.old.white.happy.module.edit.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belbenia.old.white.happy.common.bean.FilterSceneItem;

import java.util.ArrayList;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private ArrayList<FilterSceneItem> items;
    private int separatorSpacing;
    private int spacing;

    public SpaceItemDecoration(int spacing, int separatorSpacing, ArrayList<FilterSceneItem> items) {
        this.spacing = spacing;
        this.separatorSpacing = separatorSpacing;
        this.items = items;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(rect, view, parent, state);
        int childAdapterPosition = parent.getChildAdapterPosition(view);
        // NO_POSITION, for example while a view is being removed, leaves the offsets that the
        // superclass set.
        if (childAdapterPosition == -1) {
            return;
        }
        boolean separate = false;
        if (childAdapterPosition != 0) {
            rect.left = this.spacing;
        } else {
            rect.left = 0;
        }
        ArrayList<FilterSceneItem> arrayList = this.items;
        // Positions past the end of the list, or a null list, are treated as not separate instead
        // of throwing.
        if (arrayList != null && arrayList.size() > childAdapterPosition && this.items.get(childAdapterPosition).isSeparate) {
            separate = true;
        }
        if (separate) {
            // Example: separatorSpacing 8 with spacing 4 leaves 16 + 4 = 20 px after a separate
            // item and 12 px after any other.
            rect.right = this.separatorSpacing * 2;
        } else {
            rect.right = this.separatorSpacing;
        }
    }
}

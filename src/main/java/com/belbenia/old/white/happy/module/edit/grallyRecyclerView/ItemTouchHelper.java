/*
 * An androidx ItemTouchHelper callback that allows long-press dragging left or right, disables
 * swiping, and forwards every move to an ItemMoveListener. When moveListener is null, onMove
 * returns false and items do not reorder.
 */
package com.belbenia.old.white.happy.module.edit.grallyRecyclerView;

import androidx.recyclerview.widget.RecyclerView;

public class ItemTouchHelper extends androidx.recyclerview.widget.ItemTouchHelper.Callback {
    private ItemMoveListener moveListener;
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // After a drop, every item is rebound with the payload "ItemTouchHelper", so the adapter
        // can refresh positions without full rebinds. A one-pixel horizontal scroll follows.
        recyclerView.getAdapter().notifyItemRangeChanged(0,recyclerView.getAdapter().getItemCount(), "ItemTouchHelper");
        recyclerView.smoothScrollBy(1,0);
        super.clearView(recyclerView, viewHolder);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return true;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag flags are LEFT|RIGHT. The START|END swipe flags never act, because
        // isItemViewSwipeEnabled returns false.
        return makeMovementFlags((androidx.recyclerview.widget.ItemTouchHelper.LEFT | androidx.recyclerview.widget.ItemTouchHelper.RIGHT)
                , androidx.recyclerview.widget.ItemTouchHelper.START | androidx.recyclerview.widget.ItemTouchHelper.END);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        if (moveListener == null) {
            return false;
        }
        // Returning true tells ItemTouchHelper that the move was applied. The listener gets
        // adapter positions, for example 2 to 3 for a one-step drag right.
        moveListener.onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }


    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }
}

/*
 * Receives each drag step from ItemTouchHelper as an adapter position pair, from and to.
 */
package com.belbenia.old.white.happy.module.edit.grallyRecyclerView;

public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}

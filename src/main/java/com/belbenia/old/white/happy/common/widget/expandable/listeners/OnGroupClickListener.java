package com.belbenia.old.white.happy.common.widget.expandable.listeners;

public interface OnGroupClickListener {

    /**
     * @param flatPos the flat position (raw index within the list of visible items in the
     * RecyclerView of a GroupViewHolder)
     * @return true if the group was expanded before the click (and is now collapsed), false if
     * the click expanded it
     */
    boolean onGroupClick(int flatPos);
}

package com.belbenia.old.white.happy.common.widget.expandable.viewholders;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * ViewHolder for the child rows of a group.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    /**
     * Adds nothing to RecyclerView.ViewHolder; subclasses hold the child row's views.
     */
    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}

package com.belbenia.old.white.happy.common.widget.expandable.viewholders;

import android.view.View;
import android.view.View.OnClickListener;

import androidx.recyclerview.widget.RecyclerView;

import com.belbenia.old.white.happy.common.widget.expandable.listeners.OnGroupClickListener;

/**
 * ViewHolder for the group rows. A click on the row toggles the group through the
 * {@link OnGroupClickListener}; {@link #refreshIcon()} / {@link #resetIcon()} are called when the
 * row is bound expanded / collapsed, so subclasses can update their indicator.
 */
public abstract class GroupViewHolder extends RecyclerView.ViewHolder implements OnClickListener {

    private OnGroupClickListener listener;

    public GroupViewHolder(View itemView) {
        super(itemView);
        // The whole row is the click target, and this holder is its own listener.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a listener a click does nothing, not even an icon change.
        if (listener != null) {
            // A true return from the listener is drawn as collapsed and false as expanded.
            // getAdapterPosition() can be NO_POSITION (-1) while the adapter is updating.
            if (listener.onGroupClick(getAdapterPosition())) {
                resetIcon();
            } else {
                refreshIcon();
            }
        }
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    /** the group is shown expanded */
    public void refreshIcon() {
    }

    /** the group is shown collapsed */
    public void resetIcon() {
    }
}

/*
 * A RecyclerView view holder that only wraps the given item view, with no fields or binding logic.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class FilterSplitHolder extends RecyclerView.ViewHolder {
    public FilterSplitHolder(@NonNull View itemView) {
        // RecyclerView.ViewHolder rejects a null item view with an exception.
        super(itemView);
    }
}

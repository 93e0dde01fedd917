/*
 * A RecyclerView holder type whose only constructor is protected and takes no arguments, so it can
 * be created only within its package or by subclasses.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl.holder;

import androidx.recyclerview.widget.RecyclerView;

public class FilterSplitHolder extends RecyclerView.ViewHolder {
    protected FilterSplitHolder() {
        super(null);
    }
}

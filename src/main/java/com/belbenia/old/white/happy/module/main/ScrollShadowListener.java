/*
 * On each scroll event, shows the home list's top shadow only while the list is scrolled away from
 * its top.
 */
package com.belbenia.old.white.happy.module.main;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class ScrollShadowListener extends RecyclerView.OnScrollListener {

    final MainActivity mainActivity;

    ScrollShadowListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        // canScrollVertically(-1) is false only at the top of the list, so the shadow hides there.
        if (!recyclerView.canScrollVertically(-1)) {
            mainActivity.rvContentShadow.setVisibility(View.GONE);
        } else {
            mainActivity.rvContentShadow.setVisibility(View.VISIBLE);
        }
    }
}

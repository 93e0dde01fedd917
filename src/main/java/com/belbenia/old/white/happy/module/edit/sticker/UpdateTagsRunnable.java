/*
 * Runs on the UI thread with the loaded sticker list. It fills the pager and tabs when the list
 * has items, otherwise shows the error view. It also holds the list and callback that
 * GifTagClickListener and TagPageChangeListener read.
 */
package com.belbenia.old.white.happy.module.edit.sticker;

import android.view.View;

import com.belbenia.old.white.happy.common.bean.gif.GifStaticData;
import com.belbenia.old.white.happy.module.capture2.fragment.EmojiEditFragment;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter.GifStaticPagerAdapter;

import java.util.List;

class UpdateTagsRunnable implements Runnable {

    final List<GifStaticData.GifStaticItemBean> gifList;
    final GifLoadCallback callback;

    UpdateTagsRunnable(GifLoadCallback callback, List<GifStaticData.GifStaticItemBean> gifList) {
        this.callback = callback;
        this.gifList = gifList;
    }

    @Override
    public void run() {
        // A null list and an empty list are treated alike: only the error view is shown, and
        // noDataView is left unchanged.
        if (gifList != null && gifList.size() > 0) {
            callback.noDataView.setVisibility(View.GONE);
            // Each adapter gets a click listener bound to this runnable, so taps index into this
            // same gifList.
            callback.pager.setAdapter(new GifStaticPagerAdapter(callback.fragment.getContext(),
                    gifList, new GifTagClickListener(this)));
            callback.pager.addOnPageChangeListener(new TagPageChangeListener(this));
            callback.tabLayout.setVisibility(View.VISIBLE);
            callback.pager.setVisibility(View.VISIBLE);
            callback.pager.setOffscreenPageLimit(1);
            // Called after setAdapter so the tabs are built from the adapter's pages. The first
            // tab is then styled as selected.
            callback.tabLayout.setupWithViewPager(callback.pager);
            EmojiEditFragment.updateTabStyles(callback.fragment.getContext(), gifList,
                    callback.tabLayout, 0);
        } else {
            callback.errorView.setVisibility(View.VISIBLE);
        }
        // Runs in both branches, so loading always ends.
        callback.loadingView.setVisibility(View.GONE);
    }
}

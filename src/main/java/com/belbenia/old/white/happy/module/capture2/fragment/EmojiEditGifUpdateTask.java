/*
 * Runs on the UI thread with the loaded groups. A null list shows the error view. An empty list
 * shows the empty view. Otherwise it fills the pager and tabs with the groups and wires item
 * clicks and page changes back to itself. The loading view is hidden in every case.
 */
package com.belbenia.old.white.happy.module.capture2.fragment;

import android.view.View;

import com.belbenia.old.white.happy.common.bean.gif.GifStaticData;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter.GifStaticPagerAdapter;

import java.util.List;

class EmojiEditGifUpdateTask implements Runnable {
    final EmojiEditGifListCallback callback;
    final List<GifStaticData.GifStaticItemBean> items;

    EmojiEditGifUpdateTask(EmojiEditGifListCallback callback, List<GifStaticData.GifStaticItemBean> items) {
        this.callback = callback;
        this.items = items;
    }

    @Override
    public void run() {
        if (items != null) {
            if (items.size() == 0) {
                callback.emptyView.setVisibility(View.VISIBLE);
            } else {
                callback.emptyView.setVisibility(View.GONE);
                // The adapter is set before the tabs are linked, because setupWithViewPager builds
                // its tabs from the pager's current adapter.
                callback.viewPager.setAdapter(new GifStaticPagerAdapter(callback.fragment.getContext(), items, new com.belbenia.old.white.happy.module.capture2.fragment.GifStaticItemClickListener(this)));
                callback.viewPager.addOnPageChangeListener(new com.belbenia.old.white.happy.module.capture2.fragment.EmojiEditPageChangeListener(this));
                callback.tabLayout.setVisibility(View.VISIBLE);
                callback.viewPager.setVisibility(View.VISIBLE);
                // Keeps one page on each side of the current page alive.
                callback.viewPager.setOffscreenPageLimit(1);
                callback.tabLayout.setupWithViewPager(callback.viewPager);
                // Styles the tabs for page 0 once they exist; later selections restyle them
                // through the page listener.
                EmojiEditFragment.updateTabStyles(callback.fragment.getContext(), items, callback.tabLayout, 0);
            }
        } else {
            callback.errorView.setVisibility(View.VISIBLE);
        }

        callback.loadingView.setVisibility(View.GONE);
    }
}

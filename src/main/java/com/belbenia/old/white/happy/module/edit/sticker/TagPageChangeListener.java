/*
 * Restyles the sticker tabs whenever the pager settles on a page, passing the new index to
 * EmojiEditFragment.updateTabStyles. Scroll callbacks are ignored.
 */
package com.belbenia.old.white.happy.module.edit.sticker;

import androidx.viewpager.widget.ViewPager;

import com.belbenia.old.white.happy.module.capture2.fragment.EmojiEditFragment;

class TagPageChangeListener implements ViewPager.OnPageChangeListener {

    final UpdateTagsRunnable runnable;

    TagPageChangeListener(UpdateTagsRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // This is the same call UpdateTagsRunnable makes with index 0 at setup, so tab styling
        // follows the visible page.
        EmojiEditFragment.updateTabStyles(runnable.callback.fragment.getContext(), runnable.gifList,
                runnable.callback.tabLayout, i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}

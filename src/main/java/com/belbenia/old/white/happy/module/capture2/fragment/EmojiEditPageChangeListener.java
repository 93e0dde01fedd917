/*
 * Restyles the tabs each time a page is selected, passing the selected index and the loaded
 * groups. Scroll events are ignored.
 */
package com.belbenia.old.white.happy.module.capture2.fragment;

import androidx.viewpager.widget.ViewPager;

class EmojiEditPageChangeListener implements ViewPager.OnPageChangeListener {
    final EmojiEditGifUpdateTask updateTask;

    EmojiEditPageChangeListener(EmojiEditGifUpdateTask callback) {
        this.updateTask = callback;
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        EmojiEditFragment.updateTabStyles(this.updateTask.callback.fragment.getContext(), this.updateTask.items, this.updateTask.callback.tabLayout, i);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}

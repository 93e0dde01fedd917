/*
 * Receives the loaded GIF sticker groups and moves their handling onto the UI thread. It holds the
 * fragment and every view that the later steps touch. EmojiEditGifUpdateTask reads these fields,
 * and so do the item-click and page listeners it creates. This object is therefore the shared
 * state of that whole chain.
 */
package com.belbenia.old.white.happy.module.capture2.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belbenia.old.white.happy.data.repository.GifDataRepository;
import com.belbenia.old.white.happy.common.bean.gif.GifStaticData;
import com.belbenia.old.white.happy.module.utils.MediaUtils;

import java.util.List;

class EmojiEditGifListCallback implements GifDataRepository.GifDataCallback {

    final EmojiEditFragment fragment;
    final View emptyView;
    final ViewPager viewPager;
    final View anchorView;
    final ImageView deleteTargetView;
    final View hintView;
    final View optionsView;
    final TabLayout tabLayout;
    final View errorView;
    final View loadingView;

    EmojiEditGifListCallback(EmojiEditFragment fragment, View emptyView, ViewPager viewPager, View anchorView, ImageView deleteTargetView, View hintView, View optionsView, TabLayout tabLayout, View errorView, View loadingView) {
        this.fragment = fragment;
        this.emptyView = emptyView;
        this.viewPager = viewPager;
        this.anchorView = anchorView;
        this.deleteTargetView = deleteTargetView;
        this.hintView = hintView;
        this.optionsView = optionsView;
        this.tabLayout = tabLayout;
        this.errorView = errorView;
        this.loadingView = loadingView;
    }

    @Override
    public void onDataLoaded(List<GifStaticData.GifStaticItemBean> bean) {
        // runOnUiThread runs the task at once if already on the UI thread and posts it otherwise.
        // If the activity is gone, the result is dropped and no view is touched.
        Activity fragmentActivity = fragment.getActivity();
        if (!MediaUtils.isActivityGone(fragmentActivity)) {
            fragmentActivity.runOnUiThread(new EmojiEditGifUpdateTask(this, bean));
        }
    }
}

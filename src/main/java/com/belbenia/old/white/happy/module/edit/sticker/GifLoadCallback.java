/*
 * Receives the loaded sticker list from GifDataRepository and hands it to UpdateTagsRunnable on
 * the UI thread. It holds the fragment and the views that the runnable and its listeners later
 * read through it.
 */
package com.belbenia.old.white.happy.module.edit.sticker;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belbenia.old.white.happy.common.bean.gif.GifStaticData;
import com.belbenia.old.white.happy.data.repository.GifDataRepository;
import com.belbenia.old.white.happy.module.utils.MediaUtils;

import java.util.List;

class GifLoadCallback implements GifDataRepository.GifDataCallback {
    final View noDataView;
    final ChartletFragment fragment;
    final ViewPager pager;
    final TabLayout tabLayout;
    final View errorView;
    final View loadingView;

    GifLoadCallback(ChartletFragment fragment, View gifNoData, ViewPager gifPager,
                    TabLayout gifTabLayout, View staticNetworkError, View staticLoading) {
        this.fragment = fragment;
        this.noDataView = gifNoData;
        this.pager = gifPager;
        this.tabLayout = gifTabLayout;
        this.errorView = staticNetworkError;
        this.loadingView = staticLoading;
    }

    @Override
    public void onDataLoaded(List<GifStaticData.GifStaticItemBean> gifList) {
        Activity activity = fragment.getActivity();
        // The result can arrive after the fragment has left its activity, so the update is skipped
        // when the activity is gone.
        if (MediaUtils.isActivityGone(activity))
            return;

        // Posted to the UI thread because the runnable changes views and the callback's thread is
        // not fixed here.
        activity.runOnUiThread(new UpdateTagsRunnable(this, gifList));
    }
}

/*
 * Applies a home content result to MainActivity once loading ends: it hides the loading view, then
 * either swaps the fetched items into the home list or, for a null or empty result, shows the
 * network error view, whose retry calls refreshHomeContent.
 */
package com.belbenia.old.white.happy.module.main;

import android.view.View;

import com.belbenia.old.white.happy.common.bean.bannerBean.HomeItemBean;
import com.belbenia.old.white.happy.module.capture2.view.NetWorkErrorView;

import java.util.List;

class HomeDataUpdateRunnable implements Runnable {
    final List items;
    final  MainActivity activity;

    HomeDataUpdateRunnable(MainActivity activity, List items) {
        this.activity=activity;
        this.items=items;
    }

    @Override
    public void run() {
        // Skips all view work once the activity is finishing or destroyed.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.mainLoadingView.setVisibility(View.GONE);
        activity.mainLoadingView.stopLoading();
        if (items != null && items.size() != 0) {
            activity.rvContent.setVisibility(View.VISIBLE);
            HomeItemBean itemOriginal;
            if (activity.homeItems.size() >= 1) {
                itemOriginal = activity.homeItems.get(0);
            } else {
                itemOriginal = new HomeItemBean();
            }
            // The caller's list is changed in place: three fetched items become five entries, the
            // old first entry (or a new empty one), the three items, then a blank entry.
            items.add(0, itemOriginal);
            items.add(new HomeItemBean());
            activity.homeItems.clear();
            activity.homeItems.addAll(items);
            activity.homeListAdapter.notifyDataSetChanged();
            return;
        }
        // A ViewStub inflates only once, so the inflated view is kept and reused on later
        // failures.
        if (null == activity.networkErrorView) {
            activity.networkErrorView =
                    (NetWorkErrorView) activity.viewStubNetworkError.inflate();
            activity.networkErrorView.setOnNetWorkErrorCallBack(new NetWorkErrorView.NetWorkErrorCallBack() {
                @Override
                public void onRetry() {
                    activity.refreshHomeContent();
                }
            });
        }
        if (null != activity.networkErrorView) {
            activity.networkErrorView.setVisibility(View.VISIBLE);
        }
    }
}

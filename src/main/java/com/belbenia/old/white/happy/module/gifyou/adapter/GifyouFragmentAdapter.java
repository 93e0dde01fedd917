/*
 * Feeds a view pager one page per title entry. The first page shows favorites and every later page
 * shows a normal list. Each page fragment is created with its title's gif list and the face key
 * that is current at that moment. The pager reports the visible page through setPrimaryItem; the
 * adapter records it so refreshCurrent can scroll that page back to the top.
 */
package com.belbenia.old.white.happy.module.gifyou.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.belbenia.old.white.happy.common.bean.GifyouResponse;
import com.belbenia.old.white.happy.module.gifyou.fragment.BaseGifyouFragment;
import com.belbenia.old.white.happy.module.gifyou.fragment.GifyouFavFragment;
import com.belbenia.old.white.happy.module.gifyou.fragment.GifyouNorFragment;
import com.belbenia.old.white.happy.module.gifyou.FaceGifManager;

import java.util.List;

public class GifyouFragmentAdapter extends FragmentPagerAdapter {
    private List<GifyouResponse.GifyouTitleResponse> titles;

    public GifyouFragmentAdapter(@NonNull FragmentManager fm, List<GifyouResponse.GifyouTitleResponse> titles) {
        // With this behaviour only the visible page is moved to RESUMED and the others stop at
        // STARTED, so a page's onResume work runs when it becomes the current page.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
    }
    /**
     * Stays null until the pager first calls setPrimaryItem; until then refreshCurrent does
     * nothing.
     */
    public BaseGifyouFragment currentFragment;

    public void refreshCurrent() {
        if (currentFragment instanceof GifyouFavFragment) {
            ((GifyouFavFragment)currentFragment).scrollToTop();
        } else if (currentFragment instanceof GifyouNorFragment) {
            ((GifyouNorFragment)currentFragment).scrollToTop();
        }
    }

    @Override
    public int getCount() {
        return this.titles.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // The pager asks for a page only when it holds no fragment for that position, so the list
        // and face key set here are the values at creation.
        GifyouResponse.GifyouTitleResponse response = this.titles.get(position);
        BaseGifyouFragment fragment;
        // Position 0 is always the favorites page, whatever its title entry holds.
        if (position == 0) {
            fragment = new GifyouFavFragment();
        } else {
            fragment = new GifyouNorFragment();
        }
        fragment.setGifs(response.list);
        fragment.setSelectedId(FaceGifManager.getInstance().getCurrentFaceKey());
        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A null title list or a null entry gives an empty title.
        if (this.titles != null) {
            GifyouResponse.GifyouTitleResponse titleResponse = this.titles.get(position);
            if (titleResponse != null) {
                return titleResponse.title;
            }
        }
        return "";
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The cast relies on getItem returning only BaseGifyouFragment subclasses.
        this.currentFragment = (BaseGifyouFragment) object;
        super.setPrimaryItem(container, position, object);
    }
}

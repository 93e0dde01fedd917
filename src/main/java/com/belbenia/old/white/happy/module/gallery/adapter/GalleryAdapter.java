/*
 * Pager adapter over a fixed list of fragments in which only the visible page is resumed.
 */
package com.belbenia.old.white.happy.module.gallery.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class GalleryAdapter extends FragmentPagerAdapter {

  private ArrayList<Fragment> fragments;

  public GalleryAdapter(@NonNull FragmentManager fm, ArrayList<Fragment> list) {
    super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    fragments = list;
  }

  @Override public int getCount() {
    return fragments.size();
  }

  @NonNull @Override public Fragment getItem(int position) {
    return fragments.get(position);
  }

  /**
   * POSITION_NONE marks every page as changed, so notifyDataSetChanged rebuilds all pages.
   */
  @Override public int getItemPosition(@NonNull Object object) {
    return POSITION_NONE;
  }

  /**
   * Every page gets the same title text.
   */
  @Nullable @Override public CharSequence getPageTitle(int position) {
    return "111111";
  }
}

/*
 * Abstract base for video fragments, adding nothing beyond BaseFragment.
 */
package com.belbenia.old.white.happy.module.capture2.fragment;

public abstract class BaseVideoFragment extends BaseFragment {
}

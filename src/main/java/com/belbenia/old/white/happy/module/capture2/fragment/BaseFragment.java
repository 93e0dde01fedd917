/*
 * Fragment base that adds one public needsRefresh flag for callers to set and read.
 */
package com.belbenia.old.white.happy.module.capture2.fragment;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
    public boolean needsRefresh;
}

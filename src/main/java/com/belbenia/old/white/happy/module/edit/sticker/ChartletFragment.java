/*
 * Shows a sticker picker in an expanded bottom sheet and loads sticker groups through
 * GifDataRepository. configure supplies the target ScaleRelativeLayout plus the origin and
 * rotation that GifTagClickListener reads when placing a sticker. Loading shows the loading view,
 * then GifLoadCallback and UpdateTagsRunnable either fill the tabbed pager or show the error view.
 * Clicking the error view hides the tabs and pager and loads again.
 */
package com.belbenia.old.white.happy.module.edit.sticker;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.data.repository.GifDataRepository;
import com.belbenia.old.white.happy.module.capture2.view.ScaleRelativeLayout;
import com.belbenia.old.white.happy.module.edit.BaseEditFragment;
import com.belbenia.old.white.happy.module.edit.view.SegmentSheetBehavior;
import com.sweet.foryou.camera.R;

public class ChartletFragment extends BaseEditFragment {
    /**
     * GifTagClickListener adds sticker views here and counts them through its gifCount field.
     */
    ScaleRelativeLayout container;
    /**
     * originX, originY and rotation are passed to each new sticker's loadImage as its starting
     * placement.
     */
    public int originX;
    public int originY;
    public int rotation;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.popup_emoji_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGifTabs(view);
    }

    /**
     * Must be called before a sticker is tapped, because GifTagClickListener dereferences
     * container.
     */
    public void configure(ScaleRelativeLayout container, int defaultPosX, int defaultPosY, int rotation){
        this.container = container;
        this.originX = defaultPosX;
        this.originY = defaultPosY;
        this.rotation = rotation;
    }

    private void loadGifTabs(ViewPager gifPager, TabLayout gifTabLayout,
                             View staticLoading, View staticNetworkError, View gifNoData){
        // UpdateTagsRunnable hides this view again once data arrives, whatever the result.
        staticLoading.setVisibility(View.VISIBLE);
        // Each call builds a fresh GifLoadCallback that captures the same views, so a retry
        // updates the same UI.
        GifDataRepository.getInstance().load(getContext(), ChartletFragment.class,
                new GifLoadCallback(this, gifNoData, gifPager, gifTabLayout, staticNetworkError, staticLoading));
    }

    private void initGifTabs(View rootView) {
        NestedScrollView nestedScrollView = rootView.findViewById(R.id.nested_scroll_view);
        BottomSheetBehavior sheetBehavior = SegmentSheetBehavior.from(nestedScrollView);
        // The sheet opens fully expanded from the start.
        sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        final View staticLoading = rootView.findViewById(R.id.gif_static_loading);
        final View staticNetworkError = rootView.findViewById(R.id.network_error_reload);
        final TabLayout gifTabLayout = rootView.findViewById(R.id.gif_tab_layout);
        final ViewPager gifPager = rootView.findViewById(R.id.gif_tag_pager);
        final View gifNoData = rootView.findViewById(R.id.gif_no_data);
        loadGifTabs(gifPager, gifTabLayout, staticLoading, staticNetworkError, gifNoData);
        staticNetworkError.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                // INVISIBLE keeps the tab and pager space while reloading. A successful load sets
                // both to VISIBLE again.
                gifTabLayout.setVisibility(View.INVISIBLE);
                gifPager.setVisibility(View.INVISIBLE);
                staticNetworkError.setVisibility(View.GONE);
                loadGifTabs(gifPager, gifTabLayout, staticLoading, staticNetworkError, gifNoData);
            }
        });
    }
}

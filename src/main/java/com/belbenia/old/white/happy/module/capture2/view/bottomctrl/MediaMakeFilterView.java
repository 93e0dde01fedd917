/*
 * Image-editor filter bar that reuses FilterBottomControl's list but hands every decision to an
 * OnFilterListener instead of a recorder. The data comes from FilterAssetMgr. initFilterList
 * reloads at once when the assets are loaded; otherwise it registers a callback and starts
 * loading. A selection first goes through shouldBlock: when blocked, the tip is shown and the
 * listener restores the previous selection. Intensities stay 0-100 in the control and are passed
 * to the listener as a 0-1 ratio.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belbenia.old.white.happy.common.bean.FilterSceneItem;
import com.belbenia.old.white.happy.common.bean.asset.FilterAssetMgr;
import com.sweet.foryou.camera.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 图片编辑页的滤镜栏：列表与拍摄页相同，选择和强度交给编辑页（OnFilterListener）
 */
public class MediaMakeFilterView extends FilterBottomControl {

    /**
     * Null until set. Every override checks it and then does nothing or returns -1.
     */
    private OnFilterListener onFilterListener;

    public abstract static class OnFilterListener {
        /** 切到某个滤镜时的初始强度（0-100） */
        public abstract int getIntensity(FilterSceneItem item, int position);

        /** 此时是否不允许换滤镜（如已选风格） */
        public boolean shouldBlock() {
            // The default lets every change through; a subclass overrides it to block.
            return false;
        }

        /** 被拦下时恢复原来的选中项 */
        public abstract void onRestoreSelection();

        /** 强度 0-1 */
        public abstract void onIntensityChanged(float ratio);

        /** 选中滤镜，null 为取消 */
        public abstract void onFilterSelected(FilterSceneItem item, int position);
    }

    public MediaMakeFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFilterListener(OnFilterListener listener) {
        this.onFilterListener = listener;
    }

    /** 载入本地滤镜；未加载完时等加载完成再刷新列表 */
    public void initFilterList() {
        FilterAssetMgr mgr = FilterAssetMgr.getInstance();
        if (mgr.hasCompleteLoaded()) {
            reloadDataAsync(false);
        } else {
            // The callback is registered before the load starts, so the completion notification
            // reaches it.
            mgr.addOnFilterAssetCallBack(assetCallback);
            mgr.initFilterList(getContext());
        }
    }

    public void reloadFilters() {
        reloadDataAsync(false);
    }

    @Override
    public HashMap<Integer, ArrayList<FilterSceneItem>> getData() {
        // Reads the shared asset manager on every call rather than keeping a local copy.
        return FilterAssetMgr.getInstance().getFilterData();
    }

    @Override
    protected int getFilterViewId() {
        return R.layout.view_capture_filter;
    }

    @Override
    public void onFilterChanged(FilterSceneItem item) {
        if (onFilterListener == null) {
            return;
        }
        // When blocked, the item is not reported, and the listener must put the old selection back
        // itself.
        if (onFilterListener.shouldBlock()) {
            unableUseTip.setVisibility(View.VISIBLE);
            onFilterListener.onRestoreSelection();
            return;
        }
        unableUseTip.setVisibility(View.GONE);
        // A null item reports position -1; otherwise the control's current selectedIndex is used.
        onFilterListener.onFilterSelected(item, item == null ? -1 : selectedIndex);
    }

    @Override
    public void onCloseClicked() {
        // Only hides the top container. The listener is not told.
        topContainer.setVisibility(View.GONE);
    }

    @Override
    public int resolveIntensity(FilterSceneItem item, int newIndex, int oldIndex) {
        if (item == null || onFilterListener == null) {
            // Returns -1 when there is no item or no listener.
            return -1;
        }
        return onFilterListener.getIntensity(item, newIndex);
    }

    @Override
    public void applyIntensity(@IntRange(from = 0, to = 100) int intensity) {
        if (onFilterListener != null) {
            // For example, 60 becomes 0.6.
            onFilterListener.onIntensityChanged(intensity / 100f);
        }
    }

    @Override
    public int getShowFilterIndex() {
        // A reload that plays the first filter always picks index 1 here.
        return 1;
    }
}

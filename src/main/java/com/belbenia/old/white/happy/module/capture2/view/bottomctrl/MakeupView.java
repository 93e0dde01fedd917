/*
 * Horizontal list of makeup categories whose entries expand into assets. It wraps a MakeUpAdapter
 * that is created lazily, only once MakeUpAssetMgr has title items. The adapter's selection and
 * tap callbacks update curTitleItem and curDataItem and pass them on to a MakeupObserver; a tap on
 * the same group and item as the previous tap is reported as a reselection. Calls made before the
 * adapter exists are dropped, except a style passed to setSelectedPos, which is kept and applied
 * when refreshList first builds the adapter.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenia.old.white.happy.common.bean.MakeUpDataItem;
import com.belbenia.old.white.happy.common.bean.MakeUpTitleItem;
import com.belbenia.old.white.happy.common.bean.asset.MakeUpAssetMgr;
import com.belbenia.old.white.happy.common.bean.style.StyleResponseBean;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter.MakeUpAdapter;

import java.util.ArrayList;

/**
 * 美颜面板中的美妆列表：一级为美妆类别（口红、腮红、眉毛...），展开后为该类别下的素材。
 */
public class MakeupView extends FrameLayout {

    /**
     * Receives what the adapter reports. onMakeupChanged's first argument is the adapter's
     * visibility flag, passed through as manualClick.
     */
    public interface MakeupObserver {
        void onMakeupChanged(boolean manualClick, int themeIndex, MakeUpDataItem dataItem, String makeUpTitleType);

        void onItemReselected(MakeUpTitleItem makeUpTitleItem, MakeUpDataItem dataItem);

        void onItemSelected(MakeUpTitleItem makeUpTitleItem, MakeUpDataItem dataItem, int position);
    }

    /**
     * Null until refreshList finds title items, so every method checks it before use.
     */
    public MakeUpAdapter adapter;

    private RecyclerView recyclerView;
    private MakeupObserver observer;
    private MakeUpTitleItem curTitleItem;
    private MakeUpDataItem curDataItem;
    /**
     * Given to the adapter when it is created and through setThemeStyle afterwards. Defaults to 1.
     */
    private int themeType = 1;
    /**
     * Style requested before the adapter existed. It is applied once and cleared in refreshList.
     */
    private StyleResponseBean.StyleBean pendingStyle;

    public MakeupView(@NonNull Context context) {
        this(context, null);
    }

    public MakeupView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MakeupView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // With no item animator, notifyDataSetChanged redraws rows without change animations.
        recyclerView.setItemAnimator(null);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // This can leave the list empty when assets are not loaded yet; refreshList can be called
        // again once they are.
        refreshList();
    }

    public void setObserver(MakeupObserver observer) {
        this.observer = observer;
    }

    // 美妆数据加载完成后创建列表，已创建则刷新
    public void refreshList() {
        if (adapter == null) {
            ArrayList<MakeUpTitleItem> titleItems = MakeUpAssetMgr.getInstance().getTitleItems();
            // No adapter is built from empty data, so a later call can still create one.
            if (titleItems == null || titleItems.isEmpty()) {
                return;
            }
            adapter = new MakeUpAdapter(titleItems, themeType);
            adapter.setListener(new MakeUpAdapter.MakeUpSelectionListener() {
                @Override
                public void onSelectionChanged(boolean visibility, int groupIndex, MakeUpDataItem item, String groupTitle) {
                    // The title item is kept only when visibility is true and groupIndex is a
                    // valid index. Otherwise it is null, and the adapter's groupTitle is passed as
                    // the type instead.
                    curTitleItem = visibility && groupIndex >= 0 && groupIndex < adapter.titleItems.size()
                            ? adapter.titleItems.get(groupIndex) : null;
                    curDataItem = item;
                    if (observer != null) {
                        observer.onMakeupChanged(visibility, groupIndex, item,
                                curTitleItem != null ? curTitleItem.type : groupTitle);
                    }
                }

                @Override
                public void onItemTapped(MakeUpTitleItem group, MakeUpDataItem item, int childIndex, int groupIndex) {
                    // Compared by reference with the previous tap before the fields are
                    // overwritten. For example, tapping the same asset twice gives onItemSelected
                    // and then onItemReselected. The fields are updated even when there is no
                    // observer.
                    boolean reselected = curTitleItem == group && curDataItem == item;
                    curTitleItem = group;
                    curDataItem = item;
                    if (observer == null) {
                        return;
                    }
                    if (reselected) {
                        observer.onItemReselected(group, item);
                    } else {
                        observer.onItemSelected(group, item, childIndex);
                    }
                }
            });
            recyclerView.setAdapter(adapter);
            // The style deferred by setSelectedPos is applied before the first refresh and is used
            // only once.
            if (pendingStyle != null) {
                adapter.applyStyle(pendingStyle);
                pendingStyle = null;
            }
        }
        // Runs on both paths, so a newly created adapter is also refreshed.
        adapter.notifyDataSetChanged();
    }

    // 取消所有类别的选中
    public void clearSelection() {
        curDataItem = null;
        if (adapter == null) {
            return;
        }
        // Each category's selected position in the adapter is set back to 0. curTitleItem is left
        // unchanged.
        adapter.blushPos = 0;
        adapter.lipPos = 0;
        adapter.facialPos = 0;
        adapter.eyebrowPos = 0;
        adapter.eyeshadowPos = 0;
        adapter.pupilPos = 0;
        adapter.hairPos = 0;
        adapter.notifyDataSetChanged();
    }

    // 按风格选中对应的美妆素材
    public void setSelectedPos(StyleResponseBean.StyleBean styleBean) {
        if (styleBean == null || styleBean.config == null) {
            return;
        }
        if (adapter == null) {
            // Only the latest style is kept; a second call before the adapter exists replaces it.
            pendingStyle = styleBean;
            return;
        }
        adapter.applyStyle(styleBean);
        adapter.notifyDataSetChanged();
    }

    // 调节结束，刷新当前类别的选中标记
    public void onSeekFinished() {
        // Redraws only when some asset is currently selected.
        if (adapter != null && curDataItem != null) {
            adapter.notifyDataSetChanged();
        }
    }

    // 是否展开了某个类别的素材
    public boolean isDetailShown() {
        return adapter != null && adapter.hasExpandedGroup();
    }

    public void hideDetail() {
        if (adapter == null) {
            return;
        }
        adapter.collapseAll();
        // curDataItem is kept, so getCurMakeUpDataItem still returns the last asset after the
        // groups collapse.
        curTitleItem = null;
    }

    public MakeUpDataItem getCurMakeUpDataItem() {
        return curDataItem;
    }

    public MakeUpTitleItem getCurMakeUpTitleItem() {
        return curTitleItem;
    }

    public void setThemeType(int themeType) {
        // Stored even without an adapter, so the adapter built later receives it.
        this.themeType = themeType;
        if (adapter != null) {
            adapter.setThemeStyle(themeType);
            adapter.notifyDataSetChanged();
        }
    }
}

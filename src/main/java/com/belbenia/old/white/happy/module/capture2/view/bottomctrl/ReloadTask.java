/*
 * Rebuilds a FilterBottomControl's flat filter list in two phases. doInBackground merges the tab
 * map through collectStore, orders the tabs by key and tags each item with its tab's color.
 * onSuccess installs the list on the control and restores the selection by uuid. The task reads
 * and writes the control's fields directly. With playFirst it also selects, downloads and applies
 * the filter at getShowFilterIndex.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import com.butterflies.shopping.util.AsyncTaskUtils;
import com.belbenia.old.white.happy.common.bean.FilterSceneItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 重新整理滤镜列表：后台按页签顺序（收藏页签在最前）合成一个列表，
 * 回到主线程后刷新页签和列表；playFirst 时选中并应用要展示的滤镜。
 */
class ReloadTask extends AsyncTaskUtils.Task<ArrayList<FilterSceneItem>> {

    private final FilterBottomControl control;
    private final HashMap<Integer, ArrayList<FilterSceneItem>> itemMap;
    /**
     * When true, onSuccess goes on to auto-select and apply the show-index filter.
     */
    private final boolean playFirst;

    ReloadTask(FilterBottomControl control, HashMap<Integer, ArrayList<FilterSceneItem>> itemMap, boolean playFirst) {
        this.control = control;
        this.itemMap = itemMap;
        this.playFirst = playFirst;
    }

    @Override
    public ArrayList<FilterSceneItem> doInBackground() {
        // An explicit map takes priority over the control's getData. If both are null, an empty
        // map is used.
        HashMap<Integer, ArrayList<FilterSceneItem>> data = itemMap != null ? itemMap : control.getData();
        if (data == null) {
            data = new HashMap<>();
        }
        // collectStore is updated first because the list is built from its itemsByTab, not from
        // data directly.
        control.collectStore.updateItems(data);
        ArrayList<FilterSceneItem> items = new ArrayList<>();
        // The TreeMap copy orders tabs by ascending integer key. Null tab lists are skipped.
        for (Map.Entry<Integer, ArrayList<FilterSceneItem>> entry : new TreeMap<>(control.collectStore.itemsByTab).entrySet()) {
            if (entry.getValue() != null) {
                for (FilterSceneItem item : entry.getValue()) {
                    // Colors cycle by key. With 4 colors, for example, tab 5 gets tabColors[1].
                    item.tabColor = control.tabColors[entry.getKey() % control.tabColors.length];
                }
                items.addAll(entry.getValue());
            }
        }
        // Separators are marked on the merged list after every tab has been added.
        control.markSeparators(items);
        return items;
    }

    @Override
    public void onSuccess(ArrayList<FilterSceneItem> items) {
        // The current filter id is read before the list is cleared, so the selection can be found
        // again in the new items.
        String selectedUuid = control.getCurFilterId();
        control.filterItems.clear();
        control.filterItems.addAll(items);
        // the selection follows its filter into the new list (none when the list no longer holds it)
        control.selectedIndex = -1;
        // Stops at the first matching uuid. A null id leaves the index at -1.
        for (int i = 0; i < items.size() && selectedUuid != null && control.selectedIndex == -1; i++) {
            if (selectedUuid.equals(items.get(i).getUuid())) {
                control.selectedIndex = i;
            }
        }
        // selectedItem is recomputed from the new index.
        control.selectedItem = control.getCurFilterItem();
        control.rebuildTabTitles();
        control.refreshTabs();
        if (control.filterAdapter != null) {
            control.filterAdapter.setSelectedPosition(control.selectedIndex);
            control.filterAdapter.notifyDataSetChanged();
        }
        control.filterRecycler.addOnScrollListener(control.scrollListener);
        // The preset uuid is cleared by the callback passed to selectByUuid.
        control.selectByUuid(control.presetUuid, () -> control.presetUuid = null);
        if (!playFirst) {
            return;
        }
        int index = control.getShowFilterIndex();
        // An out-of-range show index skips the auto-apply, for example index 1 on a one-item list.
        if (index < 0 || index >= control.filterItems.size()) {
            return;
        }
        // This replaces the selection restored by uuid with the show index.
        control.selectedIndex = index;
        control.selectedItem = control.filterItems.get(index);
        if (control.filterAdapter != null) {
            control.filterAdapter.selectPosition(index);
        }
        control.downloadAndApply(control.selectedItem, false);
        control.scrollToSelected();
    }
}

package com.belbenia.old.white.happy.module.capture2.view.bottomctrl;

import com.butterflies.shopping.util.BeanCopier;
import com.belbenia.old.white.happy.db.CollectFilterDbManager;
import com.belbenia.old.white.happy.common.bean.FilterSceneItem;
import com.sweet.foryou.camera.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Filter/scene list builder and collection cache.
 * Handles collecting/uncollecting items, and builds the collection tab
 * (tab 0) from the per-tab FilterSceneItem lists.
 */
public class FilterSceneCache {

    /**
     * Key 0 is the collection tab built by this class. Every other key holds the list passed to
     * updateItems, stored as the same list object.
     */
    public HashMap<Integer, ArrayList<FilterSceneItem>> itemsByTab = new HashMap<>();
    // uuid -> timestamp for collected items
    public HashMap<String, Long> collectTimestamps = new HashMap<>();

    /**
     * Timestamps must be reloaded before buildSceneList, because that method picks collection
     * items by looking them up in collectTimestamps.
     */
    public void updateItems(HashMap<Integer, ArrayList<FilterSceneItem>> items) {
        itemsByTab.clear();

        collectTimestamps.clear();
        Map<String, Long> stamps = CollectFilterDbManager.getInstance().getTimeStamps();
        collectTimestamps.putAll(stamps);

        ArrayList<FilterSceneItem> tabItems = buildSceneList(items);
        // This runs after buildSceneList, so it replaces any key 0 list that came in with the
        // items.
        itemsByTab.put(0, tabItems);
    }

    /**
     * Collect an item: mark it so it appears in the collection tab,
     * and add a copy to the collection tab list.
     */
    public void collect(FilterSceneItem item) {
        long stamp = System.currentTimeMillis();
        // The same stamp goes into the map and onto the copy, so the map and the tab 0 entry agree
        // on when the item was collected.
        collectTimestamps.put(item.getUuid(), stamp);

        ArrayList<FilterSceneItem> tabItems = itemsByTab.get(0);
        // A copy is added so that setting the tab index and colour on it leaves the item in its
        // own tab unchanged.
        FilterSceneItem copy = BeanCopier.copy(item, FilterSceneItem.class);
        copy.timeStamp = stamp;
        copy.setTabIndex(0);
        copy.tabColor = R.color.filter_collect_select_color;
        itemsByTab.get(0).add(copy);
    }

    /**
     * Remove an item from the collection tab.
     */
    public void uncollect(FilterSceneItem item) {
        // Only the first tab 0 entry that FilterSceneItem.equals matches is removed.
        collectTimestamps.remove(item.getUuid());
        ArrayList<FilterSceneItem> tabItems = itemsByTab.get(0);
        for (int k = 0; k < tabItems.size(); k++) {
            FilterSceneItem check = tabItems.get(k);
            if (check.equals(item)) {
                tabItems.remove(check);
                break;
            }
        }
    }

    public boolean isCollected(String uuid) {
        return collectTimestamps.containsKey(uuid);
    }

    /**
     * Stores every tab list, then iterates all tabs except tab 2 and
     * copies the items that appear in collectTimestamps into a single list.
     */
    private ArrayList<FilterSceneItem> buildSceneList(HashMap<Integer, ArrayList<FilterSceneItem>> backendItems) {
        ArrayList<FilterSceneItem> flatList = new ArrayList<>();
        for (Map.Entry<Integer, ArrayList<FilterSceneItem>> entry : backendItems.entrySet()) {
            ArrayList<FilterSceneItem> tabItems = entry.getValue();
            // Each incoming list is stored as is, including tab 2.
            itemsByTab.put(entry.getKey(), tabItems);

            // Tab 2 is not scanned for collected items
            if (entry.getKey() == 2) {
                continue;
            }

            for (int k = 0; k < tabItems.size(); k++) {
                FilterSceneItem item = tabItems.get(k);
                if (item != null && collectTimestamps.containsKey(item.getUuid())) {
                    // The timestamp is written onto the original item before copying, so both the
                    // item and its copy carry it.
                    item.timeStamp = collectTimestamps.get(item.getUuid());
                    FilterSceneItem copy = BeanCopier.copy(item, FilterSceneItem.class);
                    copy.setTabIndex(0);
                    flatList.add(copy);
                }
            }
        }
        // Sort by FilterSceneItem's natural order
        Collections.sort(flatList);
        // Add cancel marker at position 0 if it is marked as collected
        if (collectTimestamps.containsKey("filter_cancel_mark")) {
            FilterSceneItem cancelMark = new FilterSceneItem();
            cancelMark.setUuid("filter_cancel_mark");
            cancelMark.setTabIndex(0);
            // This is added after sorting, so the cancel marker always stays at index 0.
            flatList.add(0, cancelMark);
        }
        return flatList;
    }

    /**
     * Reads keys 1 to size-1, so tabs must be keyed 0..n-1 with no gaps. For keys {0,1,2,3} it
     * checks 1, 2 and 3. Tabs with a missing or empty list add no title.
     */
    public ArrayList<String> getTabTitles() {
        ArrayList<String> titles = new ArrayList<>();
        int tabCount = itemsByTab.size();
        for (int i = 1; i < tabCount; i++) {
            ArrayList<FilterSceneItem> items = itemsByTab.get(i);
            if (items != null && items.size() > 0) {
                titles.add(items.get(0).getTabTitle());
            }
        }
        return titles;
    }
}

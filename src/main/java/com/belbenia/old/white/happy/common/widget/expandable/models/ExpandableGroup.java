package com.belbenia.old.white.happy.common.widget.expandable.models;

import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The backing data object for an {@link ExpandableGroup}: a title and its child items
 * (vendored from thoughtbot expandablerecyclerview 1.4, with {@link #addItems(List)} added).
 */
public class ExpandableGroup<T extends Parcelable> {
    private String title;
    private List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    public String getTitle() {
        return title;
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void addItems(List<T> newItems) {
        if (newItems == null) {
            return;
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        items.addAll(newItems);
    }

    @Override
    public String toString() {
        return "ExpandableGroup{" +
                "title='" + title + '\'' +
                ", items=" + items +
                '}';
    }
}

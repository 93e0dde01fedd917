/*
 * Groups makeup items under a title for an expandable list, adding name, type, path and an
 * intensity key.
 */
package com.belbenia.old.white.happy.common.bean;

import com.belbenia.old.white.happy.common.widget.expandable.models.ExpandableGroup;

import java.util.List;

public class MakeUpTitleItem extends ExpandableGroup<MakeUpDataItem> {
    public MakeUpTitleItem(String title, List<MakeUpDataItem> items) {
        // Title and items go straight to ExpandableGroup; the extra fields stay null until set.
        super(title, items);
    }
    public String name;
    public String type;
    public String path;
    public String intensityKey;
}

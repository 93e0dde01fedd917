package com.belbenia.old.white.happy.common.widget.expandable;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belbenia.old.white.happy.common.widget.expandable.listeners.OnGroupClickListener;
import com.belbenia.old.white.happy.common.widget.expandable.models.ExpandableGroup;
import com.belbenia.old.white.happy.common.widget.expandable.models.ExpandableList;
import com.belbenia.old.white.happy.common.widget.expandable.models.ExpandableListPosition;
import com.belbenia.old.white.happy.common.widget.expandable.viewholders.ChildViewHolder;
import com.belbenia.old.white.happy.common.widget.expandable.viewholders.GroupViewHolder;

import java.util.List;

/**
 * RecyclerView adapter showing a list of groups; a group row toggles the rows of its children
 * (vendored from thoughtbot expandablerecyclerview 1.4).
 */
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter implements OnGroupClickListener {

    protected ExpandableList expandableList;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.expandableList = new ExpandableList(groups);
    }

    /**
     * Implementation of Adapter.onCreateViewHolder(ViewGroup, int)
     * that determines if the list item is a group or a child and calls through
     * to the appropriate implementation of either {@link #onCreateGroupViewHolder(ViewGroup, int)}
     * or {@link #onCreateChildViewHolder(ViewGroup, int)}}.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ExpandableListPosition.GROUP:
                GVH gvh = onCreateGroupViewHolder(parent, viewType);
                gvh.setOnGroupClickListener(this);
                return gvh;
            case ExpandableListPosition.CHILD:
                CVH cvh = onCreateChildViewHolder(parent, viewType);
                return cvh;
            default:
                throw new IllegalArgumentException("viewType is not valid");
        }
    }

    /**
     * Implementation of Adapter.onBindViewHolder(RecyclerView.ViewHolder, int)
     * that determines if the list item is a group or a child and calls through
     * to the appropriate implementation of either {@link #onBindGroupViewHolder} or
     * {@link #onBindChildViewHolder}.
     */
    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ExpandableListPosition listPos = expandableList.getUnflattenedPosition(position);
        ExpandableGroup group = expandableList.getExpandableGroup(listPos);
        switch (listPos.type) {
            case ExpandableListPosition.GROUP:
                onBindGroupViewHolder((GVH) holder, position, group);

                if (isGroupExpanded(group)) {
                    ((GVH) holder).refreshIcon();
                } else {
                    ((GVH) holder).resetIcon();
                }
                break;
            case ExpandableListPosition.CHILD:
                onBindChildViewHolder((CVH) holder, position, group, listPos.childPos);
                break;
        }
    }

    /**
     * @return the number of group and child objects currently expanded
     */
    @Override
    public int getItemCount() {
        return expandableList.getVisibleItemCount();
    }

    /**
     * Gets the view type of the item at the given position.
     *
     * @return either {@link ExpandableListPosition#CHILD} or {@link ExpandableListPosition#GROUP}
     */
    @Override
    public int getItemViewType(int position) {
        return expandableList.getUnflattenedPosition(position).type;
    }

    /**
     * Triggered by a click on a {@link GroupViewHolder}
     *
     * @param flatPos the flat position of the {@link GroupViewHolder} that was clicked
     * @return false if click expanded group, true if click collapsed group
     */
    @Override
    public boolean onGroupClick(int flatPos) {
        return toggleGroup(flatPos);
    }

    /**
     * Expands or collapses the group at the given flat position.
     *
     * @return true if the group was expanded before (and is now collapsed)
     */
    public boolean toggleGroup(int flatPos) {
        ExpandableListPosition listPos = expandableList.getUnflattenedPosition(flatPos);
        boolean expanded = expandableList.expandedGroupIndexes[listPos.groupPos];
        if (expanded) {
            collapseGroup(listPos);
        } else {
            expandGroup(listPos);
        }
        return expanded;
    }

    /**
     * Expands or collapses the given group.
     *
     * @return true if the group was expanded before (and is now collapsed)
     */
    public boolean toggleGroup(ExpandableGroup group) {
        ExpandableListPosition listPos = positionOfGroup(group);
        boolean expanded = expandableList.expandedGroupIndexes[listPos.groupPos];
        if (expanded) {
            collapseGroup(listPos);
        } else {
            expandGroup(listPos);
        }
        return expanded;
    }

    /**
     * @return true if the group at the given flat position is expanded
     */
    public boolean isGroupExpanded(int flatPos) {
        ExpandableListPosition listPosition = expandableList.getUnflattenedPosition(flatPos);
        return expandableList.expandedGroupIndexes[listPosition.groupPos];
    }

    /**
     * @return true if the given group is expanded
     */
    public boolean isGroupExpanded(ExpandableGroup group) {
        int groupIndex = expandableList.groups.indexOf(group);
        return expandableList.expandedGroupIndexes[groupIndex];
    }

    /**
     * The full list of groups given to this adapter, collapsed or not.
     */
    public List<? extends ExpandableGroup> getGroups() {
        return expandableList.groups;
    }

    private ExpandableListPosition positionOfGroup(ExpandableGroup group) {
        int groupIndex = expandableList.groups.indexOf(group);
        int flatPos = expandableList.getFlattenedGroupIndex(groupIndex);
        return expandableList.getUnflattenedPosition(flatPos);
    }

    private void collapseGroup(ExpandableListPosition listPosition) {
        expandableList.expandedGroupIndexes[listPosition.groupPos] = false;
        int groupFlatPos = expandableList.getFlattenedGroupIndex(listPosition);
        notifyItemChanged(groupFlatPos);
        int itemCount = expandableList.getExpandableGroupItemCount(listPosition);
        if (itemCount > 0) {
            notifyItemRangeRemoved(groupFlatPos + 1, itemCount);
        }
    }

    private void expandGroup(ExpandableListPosition listPosition) {
        expandableList.expandedGroupIndexes[listPosition.groupPos] = true;
        int groupFlatPos = expandableList.getFlattenedGroupIndex(listPosition);
        notifyItemChanged(groupFlatPos);
        int itemCount = expandableList.getExpandableGroupItemCount(listPosition);
        if (itemCount > 0) {
            notifyItemRangeInserted(groupFlatPos + 1, itemCount);
        }
    }

    /**
     * Called from {@link #onCreateViewHolder(ViewGroup, int)} when the list item created is a group
     */
    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    /**
     * Called from {@link #onCreateViewHolder(ViewGroup, int)} when the list item created is a child
     */
    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    /**
     * Called from onBindViewHolder(RecyclerView.ViewHolder, int) when the list item bound to is a child.
     *
     * @param flatPosition the flat position (raw index) in the list at which to bind the child
     * @param group the {@link ExpandableGroup} that contains the child
     * @param childIndex the index of the child within its group
     */
    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    /**
     * Called from onBindViewHolder(RecyclerView.ViewHolder, int) when the list item bound to is a group
     *
     * @param flatPosition the flat position (raw index) in the list at which to bind the group
     * @param group the {@link ExpandableGroup} to be used to bind the group
     */
    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);
}

package com.belbenia.old.white.happy.common.widget.expandable.models;

/**
 * Exact position of an item in the list: a group, or a child inside a group.
 */
public class ExpandableListPosition {

    /** This data type represents a child position */
    public final static int CHILD = 1;

    /** This data type represents a group position */
    public final static int GROUP = 2;

    /** The position of either the group being referred to, or the parent group of a child */
    public int groupPos;

    /** The position of a child within its group, -1 for a group */
    public int childPos;

    /** What type of position this is: CHILD or GROUP */
    public int type;

    ExpandableListPosition() {
    }

    /**
     * Builds a fresh instance on every call and nothing is pooled, so callers may keep the result.
     * childPos is expected to be -1 when type is GROUP.
     */
    static ExpandableListPosition obtain(int type, int groupPos, int childPos) {
        ExpandableListPosition elp = new ExpandableListPosition();
        elp.type = type;
        elp.groupPos = groupPos;
        elp.childPos = childPos;
        return elp;
    }
}

/*
 * Wraps a list of groups, each holding a list of Gifyou entries.
 */
package com.belbenia.old.white.happy.common.bean;

import java.util.List;

public class GifyouInfo {

    public List<Item> items;
    public class Item {
        public List<Gifyou> list;
    }
}

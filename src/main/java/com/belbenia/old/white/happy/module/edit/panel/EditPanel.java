/*
 * Lifecycle callbacks that an edit panel receives: editing starts, stops, refreshes and ends.
 */
package com.belbenia.old.white.happy.module.edit.panel;

public interface EditPanel {
    void onEditStart();

    void onEditStop();

    void onRefresh();

    void onEditEnd();
}

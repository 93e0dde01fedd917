/*
 * Contract for reporting which album the user picked.
 */
package com.belbenia.old.white.happy.module.gallery.adapter;

import com.belbenia.old.white.happy.module.gallery.model.Album;

public interface ItemSelectListener{

        void onItemSelected(Album selectedItem);
    }

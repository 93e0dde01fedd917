/*
 * Holds the view of the empty cell placed after the last face; it binds no data.
 */
package com.belbenia.old.white.happy.module.gifyou.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GifBlankHolder extends RecyclerView.ViewHolder {

    public GifBlankHolder(@NonNull View itemView) {
        super(itemView);
    }
}

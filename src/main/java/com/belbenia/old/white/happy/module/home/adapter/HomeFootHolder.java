/*
 * Empty holder for the footer row that HomeListAdapter inflates for the last position; it binds
 * nothing.
 */
package com.belbenia.old.white.happy.module.home.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class HomeFootHolder extends RecyclerView.ViewHolder{
    public HomeFootHolder(@NonNull View itemView) {
        super(itemView);
    }
}

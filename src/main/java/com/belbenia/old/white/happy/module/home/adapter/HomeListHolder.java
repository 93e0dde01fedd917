/*
 * Holds a list row's title and the nested RecyclerView that HomeListAdapter sets up on each bind
 * with a horizontal layout manager, spacing decoration and card adapter.
 */
package com.belbenia.old.white.happy.module.home.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sweet.foryou.camera.R;

public class HomeListHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public RecyclerView list;

    public HomeListHolder(@NonNull View itemView) {
        super(itemView);
        title = itemView.findViewById(R.id.tv_home_list_title);
        list = itemView.findViewById(R.id.rv_home_list);
    }
}

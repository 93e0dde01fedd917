/*
 * Holds the scene card image and the pro badge view from the inflated card layout, for
 * HomeItem2Adapter to fill and show or hide on bind.
 */
package com.belbenia.old.white.happy.module.home.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sweet.foryou.camera.R;

public class HomeItem2Holder extends RecyclerView.ViewHolder {
    public ImageView image, proBadge;

    public HomeItem2Holder(@NonNull View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.iv_item_main_hot);
        proBadge = itemView.findViewById(R.id.iv_pro);
    }
}

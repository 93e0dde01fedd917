/*
 * Holds the banner card's image and title views. HomeItemAdapter loads the image through Glide,
 * sets the title from the card and attaches the image's click handler.
 */
package com.belbenia.old.white.happy.module.home.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sweet.foryou.camera.R;

public class HomeItemHolder extends RecyclerView.ViewHolder {
    public ImageView image;
    public TextView title;

    public HomeItemHolder(@NonNull View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.iv_item_main_hot);
        title = itemView.findViewById(R.id.tv_item_main_hot);
    }
}

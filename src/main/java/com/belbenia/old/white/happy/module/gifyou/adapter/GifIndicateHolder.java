/*
 * Keeps the single image view of an indicator cell, found once when the cell is created so every
 * later bind reuses it.
 */
package com.belbenia.old.white.happy.module.gifyou.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sweet.foryou.camera.R;

public class GifIndicateHolder extends RecyclerView.ViewHolder {
    public ImageView image;

    public GifIndicateHolder(@NonNull View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.iv_gif_item);
    }
}

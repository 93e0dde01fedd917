/*
 * Keeps the two image views of a face cell, the picture and the selection mark. They are looked up
 * once when the cell view is created, so each later bind reuses them without searching again.
 */
package com.belbenia.old.white.happy.module.gifyou.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sweet.foryou.camera.R;

public class GifContentHolder extends RecyclerView.ViewHolder {
    public ImageView selectIcon;
    public ImageView content;

    public GifContentHolder(@NonNull View itemView) {
        super(itemView);
        content = itemView.findViewById(R.id.iv_item_content);
        selectIcon = itemView.findViewById(R.id.iv_gif_item_select);
    }
}

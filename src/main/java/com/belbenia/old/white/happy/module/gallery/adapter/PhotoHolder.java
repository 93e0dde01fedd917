/*
 * Holds the ImageView of one photo cell, into which PhotoAdapter loads the thumbnail and on which
 * it sets the tap handler.
 */
package com.belbenia.old.white.happy.module.gallery.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sweet.foryou.camera.R;

public class PhotoHolder extends RecyclerView.ViewHolder {
  public ImageView photo;

  public PhotoHolder(@NonNull View itemView) {
    super(itemView);
    photo = itemView.findViewById(R.id.iv_item_photo);
  }
}

/*
 * Binds Album rows in the folder drop-down: a cover thumbnail through Glide, the name, the count,
 * and a tap that reports the album to ItemSelectListener and then closes the popup. It keeps the
 * caller's list, so rows added to it before setAdapter are shown.
 */
package com.belbenia.old.white.happy.module.gallery.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbenia.old.white.happy.module.gallery.model.Album;
import com.belbenia.old.white.happy.module.gallery.widget.GalleryPopupWindow;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.sweet.foryou.camera.R;

import java.util.List;

public class GalleryPullAdapter extends RecyclerView.Adapter<GalleryPullHolder> {

  private List<Album> items;
  private Activity activity;
  private ItemSelectListener listener;
  private GalleryPopupWindow popupWindow;

  public GalleryPullAdapter(Activity activity, List<Album> items, GalleryPopupWindow popupWindow, ItemSelectListener listener) {
    this.activity = activity;
    this.items = items;
    this.listener = listener;
    this.popupWindow = popupWindow;
  }

  @Override
  public void onBindViewHolder(@NonNull final GalleryPullHolder holder,
      final int position) {
    final Album mediaData = items.get(position);
    // Glide is skipped when the activity is gone; empty albums carry a null cover.
    if (!MediaUtils.isActivityGone(activity)) {
      Glide.with(activity).load(mediaData.coverPath).into(holder.thumbnail);
    }
    holder.title.setText(mediaData.name);
    holder.count.setText(mediaData.count);

    // The listener runs before dismissal, so the popup's own dismiss listener fires after the
    // selection.
    holder.itemView.setOnClickListener(view -> {
      if (listener != null) {
        listener.onItemSelected(mediaData);
      }
      if (popupWindow != null && popupWindow.isShowing()) {
        popupWindow.dismiss();
      }
    });
  }

  @Override public int getItemCount() {
    return items == null ? 0 : items.size();
  }

  @NonNull @Override
  public GalleryPullHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    View itemView = LayoutInflater.from(activity).inflate(R.layout.gallery_pull_layout_item, parent, false);
    return new GalleryPullHolder(itemView);
  }
}

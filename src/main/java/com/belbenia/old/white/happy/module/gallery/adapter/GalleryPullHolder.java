/*
 * Caches the thumbnail, title and count views of one drop-down row so GalleryPullAdapter can bind
 * them without repeated lookups.
 */
package com.belbenia.old.white.happy.module.gallery.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sweet.foryou.camera.R;

public class GalleryPullHolder extends RecyclerView.ViewHolder {
	public ImageView thumbnail;
	public TextView title;
	public TextView count;

	public GalleryPullHolder(@NonNull View itemView) {
		super(itemView);

		thumbnail = itemView.findViewById(R.id.gallery_item_iv);
		title = itemView.findViewById(R.id.gallery_item_title);
		count = itemView.findViewById(R.id.gallery_item_count);
	}
}

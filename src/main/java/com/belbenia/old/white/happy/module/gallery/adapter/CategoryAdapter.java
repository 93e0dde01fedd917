/*
 * Adapter for a tab strip in which each GalleryTab shows an icon and a label. The cells share the
 * screen width evenly across at most six columns, and a tap reports the cell's position to
 * OnCategoryClickListener.
 */
package com.belbenia.old.white.happy.module.gallery.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.module.gallery.model.GalleryTab;
import com.sweet.foryou.camera.R;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

	private List<GalleryTab> categories;
	private Context context;
	private int columnWidth;
	private OnCategoryClickListener listener;

	public interface OnCategoryClickListener {
		void onCategoryClick(int position);
	}

	public CategoryAdapter(Context context, List<GalleryTab> categories,
			OnCategoryClickListener listener) {
		this.context = context;
		this.categories = categories;
		this.listener = listener;

		// categories must be non-null and non-empty here. Each cell's width is the screen width
		// divided by min(count, 6). On a 1080px screen, 4 tabs give 270px cells, and 8 tabs give
		// 180px cells with the rest scrolling.
		int itemCount = categories.size();
		if (itemCount > 6) {
			itemCount = 6;
		}
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		columnWidth = displayMetrics.widthPixels / itemCount;
	}

	@Override
	public void onBindViewHolder(@NonNull final CategoryHolder holder,
			final int position) {
		GalleryTab mediaData = categories.get(position);
		holder.icon.setImageResource(mediaData.iconRes);
		holder.label.setText(context.getString(mediaData.textRes));
		// The click reports the position captured at bind time; listener must be non-null.
		holder.itemView.setOnClickListener(new ViewClickListener() {
			@Override
			public void onViewClick(View v) {
				listener.onCategoryClick(position);
			}
		});
	}

	@Override
	public int getItemCount() {
		return categories == null ? 0 : categories.size();
	}

	@NonNull
	@Override
	public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view =
				LayoutInflater.from(context).inflate(
						R.layout.picture_edit_category_layout, parent, false);
		// Replaces the layout's own size so every cell is columnWidth wide and fills the strip's
		// height.
		view.setLayoutParams(new RecyclerView.LayoutParams(columnWidth, ViewGroup.LayoutParams.MATCH_PARENT));
		return new CategoryHolder(view);
	}

	class CategoryHolder extends RecyclerView.ViewHolder {
		public ImageView icon;
		public TextView label;

		public CategoryHolder(View itemView) {
			super(itemView);

			icon = itemView.findViewById(R.id.category_img);
			label = itemView.findViewById(R.id.category_text);
		}
	}
}

/*
 * Shows one tile per TimeSettings entry with the template image for its styleId, and marks a
 * single selected position with a different background. Tapping an unselected tile moves the
 * selection and rebinds the old and new tiles. It then reports the tapped entry's enabled flag to
 * the listener as a user choice.
 */
package com.belbenia.old.white.happy.module.watermark.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenia.old.white.happy.module.utils.WatermarkUtils;
import com.belbenia.old.white.happy.module.watermark.settings.TimeSettings;
import com.sweet.foryou.camera.R;

import java.util.List;

public class CustomWatermarkAdapter extends RecyclerView.Adapter<CustomWatermarkAdapter.CustomWatermarkViewHolder> {
    private Context context;
    private List<TimeSettings> items;
    private int selectedPosition = -1;
    private int itemHeight;
    private OnItemSelectListener listener;

    public CustomWatermarkAdapter(Context context, List<TimeSettings> list, OnItemSelectListener onItemSelectListener) {
        this.context = context;
        this.items = list;
        this.listener = onItemSelectListener;

        // Tiles are a quarter of the screen width less 42 dp: at 1080 px and density 3 that is
        // (1080 - 126) / 4 = 238.5, rounded to 239 px.
        float dp = 42 * context.getResources().getDisplayMetrics().density;
        itemHeight = Math.round((float)(context.getResources().getDisplayMetrics().widthPixels - dp) / 4
        );
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Each styleId is its own view type, so RecyclerView reuses holders only between items of
        // the same style, while onCreateViewHolder inflates the same layout for all of them.
        return this.items.get(position).styleId;
    }

    public TimeSettings getSelectedItem() {
        if (this.items == null || this.selectedPosition == -1)
            return null;
        return this.items.get(this.selectedPosition);
    }

    public int getSelectedPosition() {
        return this.selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomWatermarkViewHolder holder, final int index) {
        final TimeSettings timeSettings = this.items.get(index);
        WatermarkUtils.setTemplateImage(holder.icon, timeSettings.styleId);
        // The selected tile drops its click listener, so tapping it again does nothing.
        if (this.selectedPosition == index) {
            holder.icon.setBackgroundResource(R.drawable.custom_watermark_selected_background);
            holder.icon.setOnClickListener(null);
            return;
        }
        holder.icon.setBackgroundResource(R.drawable.custom_watermark_background);
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int i = CustomWatermarkAdapter.this.selectedPosition;
                CustomWatermarkAdapter.this.selectedPosition = index;
                // The previously selected tile, if any, is rebound so its background returns to
                // normal, and then the new one is rebound as selected.
                if (i != -1)
                    CustomWatermarkAdapter.this.notifyItemChanged(i);
                CustomWatermarkAdapter myAdapter = CustomWatermarkAdapter.this;
                myAdapter.notifyItemChanged(myAdapter.selectedPosition);
                if (CustomWatermarkAdapter.this.listener != null)
                    CustomWatermarkAdapter.this.listener.onItemSelected(timeSettings.enabled, true);
            }
        });
    }

    @Override
    @NonNull
    public CustomWatermarkViewHolder onCreateViewHolder(@NonNull ViewGroup group, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.custom_watermark_item_list, group, false);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = this.itemHeight;
        view.setLayoutParams(layoutParams);
        return new CustomWatermarkViewHolder(view);
    }

    /**
     * Changes the selection without notifying the adapter, so tiles already on screen keep their
     * old background until the caller refreshes them.
     */
    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
    }

    public static class CustomWatermarkViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public CustomWatermarkViewHolder(@NonNull View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.custom_watermark_type);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelected(boolean enabled, boolean fromUser);
    }
}

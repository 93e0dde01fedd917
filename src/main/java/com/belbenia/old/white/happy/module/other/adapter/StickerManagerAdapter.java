/*
 * Shows effect thumbnails in a grid and lets the user toggle each one as selected. Selection is
 * stored as uids, and each tap reports to the SelectionListener whether any uid is still selected.
 * selectAll and clearSelection rebuild that set and redraw the grid. removeSelected takes the
 * chosen effects out of the shared list and returns them keyed by their former positions, which
 * the caller uses to adjust its own indexes.
 */
package com.belbenia.old.white.happy.module.other.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belbenia.old.white.happy.common.bean.netbean.BaseEffect;
import com.belbenia.old.white.happy.module.capture2.widget.SelectImageView;
import com.sweet.foryou.camera.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class StickerManagerAdapter extends RecyclerView.Adapter<StickerManagerAdapter.StickerManagerViewHolder> {
    private List<BaseEffect> effects;
    private Context context;
    /**
     * Selection is kept by uid rather than position, so it does not shift when items are removed;
     * the click toggle adds a uid only when absent.
     */
    private List<String> selectedUids;
    private SelectionListener listener;

    public StickerManagerAdapter(Context context, List<BaseEffect> effects, SelectionListener listener) {
        this.context = context;
        this.effects = effects;
        this.selectedUids = new ArrayList<>();
        this.listener = listener;
    }

    public boolean hasItems() {
        return effects != null && effects.size() > 0;
    }

    public boolean isAllSelected() {
        // Compares counts only, so it holds as long as every selected uid belongs to a current
        // item.
        return selectedUids != null && effects != null && selectedUids.size() == effects.size();
    }

    @Override
    public int getItemCount() {
        return effects != null ? effects.size() : 0;
    }

    @NonNull
    @Override
    public StickerManagerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View contentView = mInflater.inflate(R.layout.sticker_manager_layout, parent, false);
        return new StickerManagerViewHolder(contentView);
    }

    @Override
    public void onBindViewHolder(@NonNull final StickerManagerViewHolder holder, int position) {
        final BaseEffect effect = effects.get(position);
        // Both branches set the state because recycled holders keep the look of their previous
        // item.
        if (selectedUids.contains(effect.uid)) {
            holder.thumbView.setSelectedCoverColor(R.color.nv_colorTranslucent);
            holder.thumbView.setSelectedState(true, 2);
        } else {
            holder.thumbView.setSelectedState(false, 2);
        }
        Glide.with(context).load(effect.imageUrl).into(holder.thumbView);
        // A new listener per bind captures this item and holder. The toggle redraws only this cell
        // and reports whether any uid remains selected.
        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedUids.contains(effect.uid)) {
                    selectedUids.remove(effect.uid);
                    holder.thumbView.setSelectedState(false, 2);
                } else {
                    selectedUids.add(effect.uid);
                    holder.thumbView.setSelectedCoverColor(R.color.nv_colorTranslucent);
                    holder.thumbView.setSelectedState(true, 2);
                }
                if (listener != null) {
                    listener.onSelectionChanged(selectedUids.size() > 0);
                }
            }
        });
    }

    public void clearSelection() {
        if (selectedUids != null) {
            selectedUids.clear();
            notifyDataSetChanged();
        }
    }

    public void selectAll() {
        if (selectedUids != null && effects != null) {
            // Cleared first so repeated calls do not add duplicate uids.
            selectedUids.clear();
            for (BaseEffect effect : effects) {
                selectedUids.add(effect.uid);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the selected effects from the list and returns them keyed by their former position.
     */
    public HashMap<Integer, BaseEffect> removeSelected() {
        if (selectedUids != null && effects != null) {
            HashMap<Integer, BaseEffect> effectNames = new HashMap<>();
            Iterator<BaseEffect> iterator = effects.iterator();
            int i = -1;
            // i counts positions in the list as it was before removal: [a, b, c] with a and c
            // selected yields {0=a, 2=c} and leaves [b]. Removing through the iterator avoids a
            // ConcurrentModificationException.
            while (iterator.hasNext()) {
                i++;
                BaseEffect effect = iterator.next();
                if (selectedUids.contains(effect.uid)) {
                    iterator.remove();
                    // Removed uids leave the selection too, so no stale uid remains selected
                    // afterwards.
                    selectedUids.remove(effect.uid);
                    effectNames.put(i, effect);
                }
            }
            return effectNames;
        }
        // Reached only when a field is null; the constructor always sets selectedUids.
        return null;
    }

    public static class StickerManagerViewHolder extends RecyclerView.ViewHolder {
        public SelectImageView thumbView;
        public View clickView;

        public StickerManagerViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbView = (SelectImageView) itemView.findViewById(R.id.iv_sticker_thumb);
            clickView = itemView.findViewById(R.id.sticker_click_view);
        }
    }

    public interface SelectionListener {
        void onSelectionChanged(boolean hasSelect);
    }
}

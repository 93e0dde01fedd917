/*
 * Adapter for a list of colour-correction types in which at most one item is marked selected. Each
 * row shows the item's title, icon, selection mark and optional indicator. A click marks only that
 * position as selected, rebinds every row and then reports the item to the listener.
 * getSelectedPosition and getItem read the same shared list that clicks write to.
 */
package com.belbenia.old.white.happy.module.edit.clipEdit.correctionColor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sweet.foryou.camera.R;

import java.util.ArrayList;
import java.util.List;

public class ColorTypeAdapter extends RecyclerView.Adapter<ColorTypeAdapter.ColorViewHolder> {
    /**
     * The initial empty list is replaced by the constructor, which stores the caller's list by
     * reference. Selection flags set by clicks therefore land on the caller's items.
     */
    private List<CorrectionColorItem> colorItems = new ArrayList<>();
    private Context context;
    private OnColorItemClickListener itemClickListener;

    public interface OnColorItemClickListener {
        void onItemClick(View view, CorrectionColorItem colorItem);
    }

    static class ColorViewHolder extends RecyclerView.ViewHolder {
        public View indicatorView;
        private TextView nameText;
        public ImageView selectImage;
        public ImageView typeImage;

        public ColorViewHolder(View view) {
            super(view);
            // Views are looked up once per holder and reused on each rebind.
            this.nameText = (TextView) view.findViewById(com.sweet.foryou.camera.R.id.name);
            this.typeImage = (ImageView) view.findViewById(com.sweet.foryou.camera.R.id.iv_color_type);
            this.indicatorView = view.findViewById(com.sweet.foryou.camera.R.id.view_color_type_indicate);
            this.selectImage = (ImageView) view.findViewById(com.sweet.foryou.camera.R.id.iv_color_select);
        }
    }

    public ColorTypeAdapter(Context context, List<CorrectionColorItem> colors) {
        this.context = context;
        this.colorItems = colors;
    }

    @Override
    public int getItemCount() {
        return this.colorItems.size();
    }

    public CorrectionColorItem getItem(int position) {
        List<CorrectionColorItem> list = this.colorItems;
        // Returns null for a null list or a position at or past the end; a negative position still
        // throws.
        if (list == null || position >= list.size()) {
            return null;
        }
        return this.colorItems.get(position);
    }

    public int  getSelectedPosition(){
        // Returns the first item flagged as selected, or -1 when none is flagged or the list is
        // null.
        if (this.colorItems != null) {
            for (int i = 0; i < this.colorItems.size(); i++) {
                if (this.colorItems.get(i).isSelected()) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder holder, final int position) {
        final CorrectionColorItem item = this.colorItems.get(position);
        // A null entry leaves the recycled row showing whatever it last displayed.
        if (item == null) {
            return;
        }
        holder.nameText.setText(item.getTitle());
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not it is
        // selected.
        if (item.isSelected()) {
            holder.selectImage.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(ContextCompat.getColor(this.context, R.color.edit_tab_text_normal));
        } else {
            holder.selectImage.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(ContextCompat.getColor(this.context, R.color.edit_tab_text_normal));
        }
        if (item.hasIndicator()) {
            holder.indicatorView.setVisibility(View.VISIBLE);
        } else {
            holder.indicatorView.setVisibility(View.INVISIBLE);
        }
        holder.typeImage.setImageResource(item.iconRes);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position captured when the row was bound. Example: clicking row 2 of 5
                // sets row 2 selected and clears rows 0, 1, 3 and 4.
                for (int i = 0; i < ColorTypeAdapter.this.colorItems.size(); i++) {
                    if (i == position) {
                        ((CorrectionColorItem) ColorTypeAdapter.this.colorItems.get(i)).setSelected(true);
                    } else {
                        ((CorrectionColorItem) ColorTypeAdapter.this.colorItems.get(i)).setSelected(false);
                    }
                }
                // Every row is rebound so the previously selected row loses its mark.
                ColorTypeAdapter.this.notifyDataSetChanged();
                // The listener runs after the list is updated, so a call to getSelectedPosition
                // inside it already sees the new choice.
                if (ColorTypeAdapter.this.itemClickListener != null) {
                    ColorTypeAdapter.this.itemClickListener.onItemClick(view, item);
                }
            }
        });

    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.sweet.foryou.camera.R.layout.item_color_type, parent, false);
        return new ColorViewHolder(view);
    }

    public void setOnItemClickListener(OnColorItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }
}

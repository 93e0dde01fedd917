/*
 * Shows crop-ratio items as icon-and-label rows and keeps a single selection among them. Each
 * row's click marks only its own item as selected, rebinds the whole list so the markers update,
 * then reports the tap to the registered listener. The item list is the caller's own object, so
 * selection flags written here are seen by whoever holds that list.
 */
package com.belbenia.old.white.happy.module.edit.crop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sweet.foryou.camera.R;
import com.belbenia.old.white.happy.common.bean.edit.CropTypeItem;
import com.belbenia.old.white.happy.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class CropRatioTypeAdapter extends RecyclerView.Adapter<CropRatioTypeAdapter.CropTypeViewHolder> {

    private List<CropTypeItem> cropTypes = new ArrayList<>();

    private Context context;
    private OnCropTypeClickListener clickListener;

    public CropRatioTypeAdapter(Context context, List<CropTypeItem> cropTypes) {
        this.context = context;
        // Keeps the caller's list itself rather than a copy, so the field's initial empty list is
        // replaced.
        this.cropTypes = cropTypes;
    }

    @Override
    public CropTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(com.sweet.foryou.camera.R.layout.item_color_type, parent, false);
        return new CropTypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final CropTypeViewHolder holder, final int position) {
        final CropTypeItem cropTypeItem = cropTypes.get(position);
        // A null item is skipped, leaving the recycled row with whatever it last showed.
        if (cropTypeItem == null) {
            return;
        }
        holder.nameText.setText(cropTypeItem.colorText);
        // The two branches set the same text color; only the visibility of the selection marker
        // differs.
        if (cropTypeItem.isSelected) {
            holder.selectView.setVisibility(View.VISIBLE);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.edit_tab_text_normal));
        } else {
            holder.selectView.setVisibility(View.INVISIBLE);
            holder.nameText.setTextColor(ContextCompat.getColor(context, R.color.edit_tab_text_normal));
        }
        holder.iconView.setImageResource(cropTypeItem.drawableId);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sets isSelected true for the clicked position and false for all others, so at
                // most one item is selected; position is the value captured when this row was
                // bound.
                for (int i = 0; i < cropTypes.size(); i++) {
                    cropTypes.get(i).isSelected = (i == position);
                    Logger.verbose("i = " + i + "  mColorTypeList.get(i).isSelected = " + cropTypes.get(i).isSelected);
                }
                // Rebinds every row so each selection marker reflects the new flags.
                notifyDataSetChanged();
                // Without a listener a tap only changes the selection.
                if (clickListener != null) {
                    clickListener.onItemClick(view, cropTypeItem, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cropTypes.size();
    }

    public void setClickListener(OnCropTypeClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Looks up the label, icon and selection marker once per inflated row.
     */
    static class CropTypeViewHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public View selectView;
        private TextView nameText;

        public CropTypeViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(com.sweet.foryou.camera.R.id.name);
            iconView = (ImageView) itemView.findViewById(com.sweet.foryou.camera.R.id.iv_color_type);
            selectView = itemView.findViewById(com.sweet.foryou.camera.R.id.iv_color_select);
        }
    }

    public interface OnCropTypeClickListener {
        void onItemClick(View view, CropTypeItem cropTypeItem, int position);
    }
}

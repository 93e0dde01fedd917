/*
 * Binds a list of beauty shape items into a RecyclerView, drawing each row's icon and label in one
 * of two colour schemes and tracking one selected row. onBindViewHolder fills each BeautyHolder
 * and installs a click handler. That handler moves the selection, rebinds the previously and newly
 * selected rows, and reports the change through BeautyItemListener. A click on the row that is
 * already selected is reported separately. setTheme and setSelectedPosition only store values, so
 * the caller must trigger a rebind before they show.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenia.old.white.happy.common.bean.BeautyShapeDataItem;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.holder.BeautyHolder;
import com.sweet.foryou.camera.R;

import java.util.ArrayList;

public class BeautyAdapter extends RecyclerView.Adapter {

    private ArrayList<BeautyShapeDataItem> items;
    private BeautyItemListener itemListener;
    /**
     * -1 means no row is selected, and the click handler then skips rebinding an old row.
     */
    private int selectedPosition = -1;
    /**
     * 1 selects the white icon (resIdWhite) and white text; any other value uses resId and grey
     * 0xff666666 text.
     */
    private int theme;

    public BeautyAdapter(ArrayList<BeautyShapeDataItem> items, int theme) {
        this.items = items;
        this.theme = theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItemListener(BeautyItemListener listener) {
        this.itemListener = listener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BeautyHolder) {
            BeautyHolder holder1 = (BeautyHolder) holder;
            BeautyShapeDataItem item = items.get(position);

            if (theme == 1) {
                holder1.thumbImage.setImageResource(item.resIdWhite);
                holder1.descText.setTextColor(0xffffffff);
            } else {
                holder1.thumbImage.setImageResource(item.resId);
                holder1.descText.setTextColor(0xff666666);
            }
            holder1.descText.setText(item.name);
            holder1.updateIndicator(item.sameWithDefault, selectedPosition == position, theme);
            holder1.selectImage.setVisibility(selectedPosition == position ? View.VISIBLE : View.INVISIBLE);
            // The handler keeps the position from this bind. Example: with row 2 selected, a click
            // on row 5 sets selectedPosition to 5, rebinds rows 2 and 5, then calls
            // onItemSelected(item, 5). Clicking row 5 again only calls onSelectedClick(5).
            holder.itemView.setOnClickListener(view -> {
                if (selectedPosition != position) {
                    int oldPosition = selectedPosition;
                    selectedPosition = position;
                    if (oldPosition != -1) {
                        notifyItemChanged(oldPosition);
                    }
                    notifyItemChanged(position);
                    if (itemListener != null) {
                        itemListener.onItemSelected(item, position);
                    }
                } else {
                    if (itemListener != null) {
                        itemListener.onSelectedClick(position);
                    }
                }
            });
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BeautyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_beauty, parent, false));
    }


    public interface BeautyItemListener {
        void onSelectedClick(int position);
        void onItemSelected(BeautyShapeDataItem pose, int position);

    }
}

/*
 * Lists styles in a RecyclerView where position 0 is a cancel entry with its own layout, and each
 * later position shows a style thumbnail, its name and an optional progress spinner.
 * getItemViewType decides both the layout inflated in onCreateViewHolder and the branch taken in
 * onBindViewHolder. One selectedPosition, starting at 0 (the cancel entry), decides which style
 * row shows the selected cover. Taps, resetSelection and selectPosition change the selection and
 * may report the chosen bean to the listener.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.bean.style.StyleResponseBean;
import com.belbenia.old.white.happy.module.capture2.widget.SelectImageView;
import com.belbenia.old.white.happy.module.utils.StyleRepository;
import com.sweet.foryou.camera.R;

import java.util.List;

public class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleViewHolder> {

    public interface OnStyleSelectedListener {
        void onStyleSelected(StyleResponseBean.StyleBean style, int position);
    }

    /**
     * Applied to the cancel entry each time it is bound, so a change made through setCancelIconRes
     * appears on the next rebind of row 0.
     */
    @DrawableRes
    private int cancelIconRes = R.drawable.ic_cancel_filter_white;

    private int selectedPosition = 0;
    private List<StyleResponseBean.StyleBean> styles;
    private OnStyleSelectedListener listener;
    private Context context;


    public StyleAdapter(Context context, List<StyleResponseBean.StyleBean> styles, OnStyleSelectedListener listener) {
        this.context = context;
        this.styles = styles;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return styles != null ? styles.size() : 0;
    }

    /**
     * Falls back to 0, the cancel entry, when no list is set.
     */
    public int getSelectedPosition() {
        return styles != null ? selectedPosition : 0;
    }

    public static class StyleViewHolder extends RecyclerView.ViewHolder {

        public SelectImageView styleImage;
        public TextView titleText;
        public ProgressBar progressBar;
        public View clickView;
        public ImageView cancelView;

        public StyleViewHolder(@NonNull View itemView) {
            super(itemView);
            cancelView = itemView.findViewById(R.id.style_cancel_view);
            styleImage = itemView.findViewById(R.id.iv_item_style);
            titleText = itemView.findViewById(R.id.iv_item_text);
            progressBar = itemView.findViewById(R.id.progress_bar);
            clickView = itemView.findViewById(R.id.style_click_view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull StyleViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            // The cancel row still reads styles.get(0), so the list's first element is the bean
            // passed to the listener when cancel is tapped.
            StyleResponseBean.StyleBean style = styles.get(position);
            holder.cancelView.setImageResource(cancelIconRes);
            holder.clickView.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View view) {
                    // Selecting cancel moves the index back to 0 and redraws only the previous
                    // row, because the cancel row has no selected look to update.
                    int lastSelected = selectedPosition;
                    selectedPosition = 0;
                    notifyItemChanged(lastSelected);
                    if (listener != null) {
                        listener.onStyleSelected(style, position);
                    }
                }
            });
        } else {
            StyleResponseBean.StyleBean style = styles.get(position);
            
            holder.titleText.setText(style.config.styleName);
            // The icon looked up by style name serves as the placeholder while Glide loads
            // rectImageUrl.
            int resId = StyleRepository.getStyleIcon(context, style.config.styleName);
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(style.rectImageUrl);
            requestBuilder.placeholder(resId).into(holder.styleImage);

            if (style.progressVisibleFlag) {
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }

            if (position == selectedPosition) {
                holder.styleImage.setSelectedCoverColor(R.color.style_default_select_color);
                holder.styleImage.setSelectedState(true,1);
            } else {
                holder.styleImage.setSelectedState(false,1);
            }

            holder.clickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both rows are redrawn. For example, tapping row 2 while row 4 is selected
                    // rebinds row 2 with the cover and row 4 without it.
                    int lastSelected = selectedPosition;
                    selectedPosition = position;

                    notifyItemChanged(selectedPosition);
                    notifyItemChanged(lastSelected);

                    if (listener != null) {
                        listener.onStyleSelected(style, position);
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public StyleViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_style_cancel, parent, false);
            return new StyleViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_style, parent, false);
            return new StyleViewHolder(view);
        }

    }


    /**
     * 重置选择状态，可选择通知监听器选中第一项
     */
    public void resetSelection(boolean notifyListener) {
        // With notifyListener set, the listener receives the cancel entry at 0 before the index is
        // reset. An empty or missing list skips the call, and the whole list is rebound
        // afterwards.
        if (notifyListener && listener != null && styles != null && styles.size() > 0) {
            listener.onStyleSelected(styles.get(0), 0);
        }

        selectedPosition = 0;
        notifyDataSetChanged();
    }

    public void setCancelIconRes(@DrawableRes int cancelIconRes){
        this.cancelIconRes = cancelIconRes;
    }

    public void selectPosition(int position) {
        // The listener is skipped when position is at or above the size, but the index is still
        // stored, and then no style row matches it.
        if (listener != null && styles != null && styles.size() > position) {
            listener.onStyleSelected(styles.get(position), position);
        }
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to view type 1, the cancel layout, and every other position maps to 0,
        // the style layout.
        if (position == 0) {
            return 1;
        }
        return 0;
    }

}

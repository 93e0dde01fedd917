/*
 * Holds the child views of one filter row, including the views of a cancel-filter entry. It colors
 * the row's caption from whether the row sits at the selected position and from a mode value.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenia.old.white.happy.module.capture2.widget.SelectImageView;
import com.sweet.foryou.camera.R;

public class FilterHolder extends RecyclerView.ViewHolder {
    public SelectImageView thumbImage;

    public TextView descText;

    public ImageView downloadImage;

    public ProgressBar loadingBar;

    public ImageView collectImage;

    public ImageView proImage;

    public View clickView;

    public AppCompatImageView cancelImage;

    public TextView cancelDescText;

    public FilterHolder(@NonNull View itemView) {
        super(itemView);

        this.thumbImage = itemView.findViewById(R.id.iv_filter_thumb);
        this.descText = itemView.findViewById(R.id.tv_filter_desc);
        this.downloadImage = itemView.findViewById(R.id.iv_item_filter_download);
        this.loadingBar = itemView.findViewById(R.id.pb_filter_loading);
        this.collectImage = itemView.findViewById(R.id.iv_filter_collect);
        this.proImage = itemView.findViewById(R.id.iv_scene_pro);
        this.clickView = itemView.findViewById(R.id.filter_click_view);

        this.cancelImage = itemView.findViewById(R.id.iv_cancel_filter);
        this.cancelDescText = itemView.findViewById(R.id.tv_cancel_filter_desc);
    }

    /**
     * Picks the caption color. The selected row uses theme_color at position 0 and colorRes
     * anywhere else. Unselected rows use one fixed color when mode is 1 and tab_tv_unselect for
     * any other mode. For example, currPosition 3 with selectPosition 3 gives colorRes, and
     * currPosition 2 with selectPosition 3 and mode 1 gives abc_scrubber_track_mtrl_alpha.
     */
    public void updateTextColor(Context context, int mode, int currPosition, int selectPosition, @ColorRes int colorRes) {
        if (currPosition == selectPosition) {
            // Position 0 ignores colorRes, so the caller's color only reaches selected rows after
            // the first.
            if (selectPosition == 0) {
                descText.setTextColor(ContextCompat.getColor(context, R.color.theme_color));
            } else {
                descText.setTextColor(ContextCompat.getColor(context, colorRes));
            }
        } else {
            if (mode == 1) {
                // Resolved through the fully qualified R class, which is the same class as the
                // imported R.
                descText.setTextColor(ContextCompat.getColor(context, com.sweet.foryou.camera.R.color.abc_scrubber_track_mtrl_alpha));
            } else {
                descText.setTextColor(ContextCompat.getColor(context, R.color.tab_tv_unselect));
            }
        }
    }
}

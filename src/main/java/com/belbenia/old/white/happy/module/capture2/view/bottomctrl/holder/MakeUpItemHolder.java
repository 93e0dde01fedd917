/*
 * Holds the child views of one makeup option row as a child-level holder of an expandable list.
 * Binding code can then set its title, image, selection mark, divider and download, error and
 * progress states without repeated lookups.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belbenia.old.white.happy.common.widget.expandable.viewholders.ChildViewHolder;
import com.sweet.foryou.camera.R;

public class MakeUpItemHolder extends ChildViewHolder {
    public TextView titleText;

    public ImageView itemImage;

    public ImageView selectImage;

    public View splitLine;

    /**
     * Typed as plain View, like errorImage, so only view-level calls such as visibility changes
     * apply without a cast.
     */
    public View downloadImage;

    public View errorImage;

    public ProgressBar progressBar;

    public MakeUpItemHolder(@NonNull View itemView) {
        super(itemView);

        this.titleText = itemView.findViewById(R.id.tv_item_makeup_item);
        this.itemImage = itemView.findViewById(R.id.iv_item_makeup_item);
        this.selectImage = itemView.findViewById(R.id.iv_item_makeup_select);
        this.splitLine = itemView.findViewById(R.id.view_split_line);
        this.downloadImage = itemView.findViewById(R.id.iv_item_makeup_download);
        this.errorImage = itemView.findViewById(R.id.iv_item_makeup_error);
        this.progressBar = itemView.findViewById(R.id.progress_bar);
    }
}

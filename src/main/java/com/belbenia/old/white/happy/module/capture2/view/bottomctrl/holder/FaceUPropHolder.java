/*
 * Caches the child views of one sticker row: its selectable thumbnail, a download progress bar,
 * several status badges and a separate click target. They are looked up once by id, so an adapter
 * binding the row avoids repeated findViewById calls.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.DownloadProgressBar;
import com.belbenia.old.white.happy.module.capture2.widget.SelectImageView;
import com.sweet.foryou.camera.R;

public class FaceUPropHolder extends RecyclerView.ViewHolder {
    public SelectImageView thumbImage;
    public DownloadProgressBar progressBar;
    public ImageView downloadImage;
    public ImageView collectImage;
    public ImageView proImage;
    public ImageView musicImage;
    /**
     * A distinct view from the row root, so clicks can be bound to it rather than to itemView.
     */
    public View clickView;

    public FaceUPropHolder(@NonNull View itemView) {
        super(itemView);

        this.thumbImage = itemView.findViewById(R.id.iv_sticker_thumb);
        this.progressBar = itemView.findViewById(R.id.pb_scene_loading);
        this.downloadImage = itemView.findViewById(R.id.iv_scene_download);
        this.collectImage = itemView.findViewById(R.id.iv_scene_collect);
        this.proImage = itemView.findViewById(R.id.iv_scene_pro);
        this.musicImage = itemView.findViewById(R.id.iv_music);
        this.clickView = itemView.findViewById(R.id.sticker_click_view);
    }
}

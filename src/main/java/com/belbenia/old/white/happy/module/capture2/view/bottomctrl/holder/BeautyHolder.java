/*
 * Holds the views of one beauty-option row, looked up once by id when the holder is built so
 * binding code can set them directly, and picks how the indicator dot looks from a load result, an
 * enabled flag and a mode value.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.sweet.foryou.camera.R;

public class BeautyHolder extends RecyclerView.ViewHolder {
    public ImageView thumbImage;

    public TextView descText;

    public View indicateView;

    public ImageView selectImage;

    public BeautyHolder(@NonNull View itemView) {
        super(itemView);

        this.thumbImage = itemView.findViewById(R.id.iv_beauty_thumb);
        this.descText = itemView.findViewById(R.id.tv_beauty_desc);
        this.indicateView = itemView.findViewById(R.id.view_beauty_indicate);
        this.selectImage = itemView.findViewById(R.id.iv_beauty_select);
    }

    /**
     * Hides the indicator when loading failed. Otherwise it is green when enabled. A disabled item
     * shows white when mode is 1 and black for any other mode, so (false, false, 1) gives the
     * white 4dp circle.
     */
    public void updateIndicator(boolean loadFail, boolean enable, int mode) {
        if (loadFail) {
            indicateView.setVisibility(View.GONE);
        } else {
            indicateView.setVisibility(View.VISIBLE);
            if (enable) {
                indicateView.setBackgroundResource(R.drawable.shape_circle_green_3dp);
            } else if (mode == 1) {
                indicateView.setBackgroundResource(R.drawable.shape_circle_white_4dp);
            } else {
                indicateView.setBackgroundResource(R.drawable.shape_circle_black_4dp);
            }
        }
    }
}

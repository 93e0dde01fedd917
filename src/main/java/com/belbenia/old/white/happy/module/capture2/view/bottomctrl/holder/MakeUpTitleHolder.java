/*
 * Holds the header row of one makeup category group in an expandable list and loads its category
 * icon with Glide. The icon is a white or black drawable chosen by a theme value. updateIcon
 * stores the category and theme, and refreshIcon reuses them, so an icon set once is applied again
 * when the base group holder refreshes.
 */
package com.belbenia.old.white.happy.module.capture2.view.bottomctrl.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.belbenia.old.white.happy.common.widget.expandable.viewholders.GroupViewHolder;
import com.sweet.foryou.camera.R;

public class MakeUpTitleHolder extends GroupViewHolder {

    /**
     * Redeclares the base holder's itemView with the same view, hiding the inherited field for
     * code that reads it through this class.
     */
    public View itemView;

    public ImageView iconImage;

    public TextView titleText;

    public View splitLine;

    public View indicateView;

    private String category;

    private int theme;

    public MakeUpTitleHolder(@NonNull View itemView) {
        super(itemView);

        this.itemView = itemView;

        this.iconImage = itemView.findViewById(R.id.iv_item_makeup_title);
        this.titleText = itemView.findViewById(R.id.tv_item_makeup_title);
        this.splitLine = itemView.findViewById(R.id.view_split_line);
        this.indicateView = itemView.findViewById(R.id.view_makeup_indicate);
    }

    @Override
    public void refreshIcon() {
        super.refreshIcon();

        // Applies the last stored category and theme again. Before any non-empty updateIcon call
        // the category is null, so this loads nothing.
        updateIcon(category, theme);
    }

    @Override
    public void resetIcon() {
        super.resetIcon();
    }

    public void updateIcon(String makeUpCategory, int mode) {
        // Stored before the empty check so getIconRes reads the new value. An empty category still
        // changes the stored theme but loads no icon.
        this.theme = mode;

        if (TextUtils.isEmpty(makeUpCategory)) {
            return;
        }

        this.category = makeUpCategory;

        int iconRes = R.drawable.ic_lip_white;

        switch (makeUpCategory) {
            case "lip":
            // Unknown categories fall through to the lip icons by sharing this default label.
            default:
                iconRes = getIconRes(R.drawable.ic_lip_white, R.drawable.ic_lip_black);

                break;

            case "eyebrow":
                iconRes = getIconRes(R.drawable.ic_eye_brow_white, R.drawable.ic_eye_brow_black);

                break;

            case "blush":
                iconRes = getIconRes(R.drawable.ic_blush_white, R.drawable.ic_blush_black);

                break;

            case "eyeshadow":
                iconRes = getIconRes(R.drawable.ic_eye_shadow_white, R.drawable.ic_eye_shadow);

                break;

            case "pupil":
                iconRes = getIconRes(R.drawable.ic_pupil_white, R.drawable.ic_pupil_black);

                break;

            case "hair":
                iconRes = getIconRes(R.drawable.ic_hair_white, R.drawable.ic_hair_black);

                break;

            case "facial":
                iconRes = getIconRes(R.drawable.ic_facial_white, R.drawable.ic_facial_black);

                break;
        }

        Glide.with(itemView)
                .load(iconRes)
                .into(iconImage);
    }

    /**
     * Reads the theme field: 1 picks the white drawable, any other value the black one.
     */
    private int getIconRes(int whiteIconRes, int blackIconRes) {
        if (theme == 1) {
            return whiteIconRes;
        } else {
            return blackIconRes;
        }
    }
}

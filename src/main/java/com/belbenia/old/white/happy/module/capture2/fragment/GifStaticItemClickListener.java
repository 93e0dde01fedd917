/*
 * Adds a GIF sticker when a cell in the pager is tapped. i picks the group and itemIndex picks the
 * image within it. The sticker is laid over the video view, given the same screen-space delete
 * area as text stickers, and counted against a limit of five. After an add, the hint and options
 * views are hidden.
 */
package com.belbenia.old.white.happy.module.capture2.fragment;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.belbenia.old.white.happy.data.repository.GifDataRepository;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.ConfirmDialog;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter.GifStaticPagerAdapter;
import com.belbenia.old.white.happy.module.capture2.widget.MoveableFrameLayout;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.sweet.foryou.camera.R;

class GifStaticItemClickListener implements GifStaticPagerAdapter.PageItemClickListener {
    final EmojiEditGifUpdateTask updateTask;

    GifStaticItemClickListener(EmojiEditGifUpdateTask callback) {
        this.updateTask = callback;
    }

    @Override
    public void onItemClick(int i, int itemIndex) {
        FragmentActivity activity = this.updateTask.callback.fragment.getActivity();
        if (!MediaUtils.isActivityGone(activity)) {
            // gifCount is separate from the text count, so up to five GIF stickers and five text
            // stickers can coexist.
            if (this.updateTask.callback.fragment.watermarkLayout.gifCount < 5) {
                ViewGroup moveLayout = (ViewGroup) LayoutInflater.from(this.updateTask.callback.fragment.getContext()).inflate(R.layout.gif_image_layout, this.updateTask.callback.fragment.watermarkLayout, false);
                MoveableFrameLayout gifEditLayout = moveLayout.findViewById(R.id.fl_edit_text_container);
                // The item's uid is stored as imagePath. It is logged only when non-empty, while
                // the sticker is still added either way.
                gifEditLayout.imagePath = this.updateTask.items.get(i).staticImgBeans.get(itemIndex).uid;
                if (!TextUtils.isEmpty(gifEditLayout.imagePath)) {
                    AnalyticsLogger.getInstance().logGifTagsAdd(gifEditLayout.imagePath);
                }
                // Screen coordinates come from the anchor's visible rect offset by its on-screen
                // location, as in the text callback.
                Rect staticArea = new Rect();
                this.updateTask.callback.anchorView.getLocalVisibleRect(staticArea);
                int[] location = new int[2];
                this.updateTask.callback.anchorView.getLocationOnScreen(location);
                staticArea.offset(location[0], location[1]);
                gifEditLayout.setDeleteArea(staticArea, this.updateTask.callback.anchorView, this.updateTask.callback.deleteTargetView);
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) this.updateTask.callback.fragment.videoView.getLayoutParams();
                // Loads the item's image URL into the sticker, sized from the video view's margins
                // and size, with the repository's placeholder shown while it loads.
                gifEditLayout.loadImage(rlp.getMarginStart(), rlp.topMargin, rlp.width, rlp.height, this.updateTask.items.get(i).staticImgBeans.get(itemIndex).imageUrl, GifDataRepository.getPlaceholderDrawable(activity));
                this.updateTask.callback.fragment.watermarkLayout.addView(moveLayout);
                this.updateTask.callback.fragment.watermarkLayout.gifCount++;
                // The hint is set to GONE before its up_to_down animation is started.
                this.updateTask.callback.hintView.setVisibility(View.GONE);
                this.updateTask.callback.hintView.startAnimation(AnimationUtils.loadAnimation(this.updateTask.callback.fragment.getContext(), R.anim.up_to_down));
                this.updateTask.callback.optionsView.setVisibility(View.GONE);
                // Reuses the press and release handling that shows and hides the fragment's circle
                // shape.
                gifEditLayout.setOnGifOperatorListener(new com.belbenia.old.white.happy.module.capture2.fragment.EmojiEditGifOperatorListener(this));
            } else {
                // At the limit, a centered toast is shown and no sticker is added.
                ConfirmDialog.showToastCenter(this.updateTask.callback.fragment.getContext(),
                        this.updateTask.callback.fragment.getResources().getString(R.string.gif_tags_max));
            }
        }
    }
}

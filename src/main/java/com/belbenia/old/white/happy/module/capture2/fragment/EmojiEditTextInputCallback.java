/*
 * Turns the confirmed dialog text into a movable sticker laid over the video view. The sticker
 * gets a delete area and counts toward the text limit.
 */
package com.belbenia.old.white.happy.module.capture2.fragment;

import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.module.capture2.widget.MoveableFrameLayout;
import com.belbenia.old.white.happy.module.utils.EditTextDialog;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.sweet.foryou.camera.R;

class EmojiEditTextInputCallback implements EditTextDialog.InputListener {
    final EmojiEditTextClickListener clickListener;

    EmojiEditTextInputCallback(EmojiEditTextClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onConfirm(String s) {
        // Nothing happens if the activity is gone or the text is empty. The count rises only when
        // a sticker is actually added.
        if (!MediaUtils.isActivityGone(clickListener.fragment.getActivity())) {
            if (!TextUtils.isEmpty(s)) {
                // Inflated against watermarkLayout without attaching, so it gets that parent's
                // layout params but is added only after setup.
                ViewGroup stickerLayout = (ViewGroup) LayoutInflater.from(clickListener.fragment.getContext()).inflate(R.layout.gif_text_layout, clickListener.fragment.watermarkLayout, false);
                MoveableFrameLayout container = (MoveableFrameLayout) stickerLayout.findViewById(R.id.fl_edit_text_container);
                // The delete area is the anchor's visible rect moved into screen coordinates. For
                // example, a rect of (0,0,100,50) with the anchor at screen (20,800) becomes
                // (20,800,120,850).
                Rect staticArea = new Rect();
                clickListener.anchorView.getLocalVisibleRect(staticArea);
                int[] location = new int[2];
                clickListener.anchorView.getLocationOnScreen(location);
                staticArea.offset(location[0], location[1]);
                container.setDeleteArea(staticArea, clickListener.anchorView, clickListener.deleteTargetView);
                // The video view's start margin, top margin and size let the sticker position
                // itself relative to the video area.
                RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) clickListener.fragment.videoView.getLayoutParams();
                container.applyText(rlp.getMarginStart(), rlp.topMargin, rlp.width, rlp.height, s);
                clickListener.fragment.watermarkLayout.addView(stickerLayout);
                clickListener.fragment.watermarkLayout.textCount++;
                AnalyticsLogger.getInstance().logEvent("gif_preview_text_add");
                // Shows the circle shape while the sticker is pressed and hides it on release.
                container.setOnGifOperatorListener(new EmojiEditTextOperatorListener(this));
            }
        }
    }

    @Override
    public void onCancel() {
    }
}

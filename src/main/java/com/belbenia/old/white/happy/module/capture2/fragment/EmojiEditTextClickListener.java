/*
 * Opens an empty text input dialog for adding a text sticker, or shows a toast once the text
 * sticker limit is reached.
 */
package com.belbenia.old.white.happy.module.capture2.fragment;

import android.view.View;
import android.widget.ImageView;

import com.belbenia.old.white.happy.core.listener.ViewClickListener;
import com.belbenia.old.white.happy.common.utils.ConfirmDialog;
import com.belbenia.old.white.happy.module.utils.EditTextDialog;
import com.sweet.foryou.camera.R;

class EmojiEditTextClickListener extends ViewClickListener {
    final EmojiEditFragment fragment;
    final ImageView deleteTargetView;
    final View anchorView;

    EmojiEditTextClickListener(EmojiEditFragment fragment, View anchorView, ImageView deleteTargetView) {
        this.fragment = fragment;
        this.anchorView = anchorView;
        this.deleteTargetView = deleteTargetView;
    }

    @Override
    public void onViewClick(View v) {
        // Allows at most five text stickers: textCount is raised by the input callback after each
        // sticker is added. The dialog is given the measured width of the video view.
        if (fragment.watermarkLayout.textCount < 5) {
            new EditTextDialog(fragment.getContext(), R.style.commonCustomDialog, "",
                    new EmojiEditTextInputCallback(this), fragment.videoView.getMeasuredWidth())
                    .show();
        } else {
            ConfirmDialog.showToastCenter(fragment.getContext(), fragment.getResources().getString(R.string.gif_text_max));
        }
    }
}

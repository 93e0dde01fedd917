/*
 * Shows the fragment's circle shape while a text sticker is pressed and hides it on release.
 */
package com.belbenia.old.white.happy.module.capture2.fragment;

import com.belbenia.old.white.happy.module.capture2.widget.MoveableFrameLayout;

class EmojiEditTextOperatorListener implements MoveableFrameLayout.GifOperatorListener {
    final EmojiEditTextInputCallback inputCallback;

    EmojiEditTextOperatorListener(EmojiEditTextInputCallback inputCallback) {
        this.inputCallback = inputCallback;
    }

    @Override
    public void onGifReleased() {
        // circleShape may be null, so each event checks it first; the fragment is reached through
        // the input callback and click listener.
        if (inputCallback.clickListener.fragment.circleShape != null) {
            inputCallback.clickListener.fragment.circleShape.hideShape();
        }
    }

    @Override
    public void onGifPressed() {
        if (inputCallback.clickListener.fragment.circleShape != null) {
            inputCallback.clickListener.fragment.circleShape.showShape();
        }
    }
}

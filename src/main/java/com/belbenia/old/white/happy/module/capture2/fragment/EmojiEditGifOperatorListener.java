package com.belbenia.old.white.happy.module.capture2.fragment;

import com.belbenia.old.white.happy.module.capture2.widget.MoveableFrameLayout;

class EmojiEditGifOperatorListener implements MoveableFrameLayout.GifOperatorListener {
    final com.belbenia.old.white.happy.module.capture2.fragment.GifStaticItemClickListener itemClickListener;

    EmojiEditGifOperatorListener(com.belbenia.old.white.happy.module.capture2.fragment.GifStaticItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onGifReleased() {
        // circleShape may be null, so each press and release checks it first. The fragment is
        // reached through the click listener, the update task and the callback.
        if (itemClickListener.updateTask.callback.fragment.circleShape != null) {
            itemClickListener.updateTask.callback.fragment.circleShape.hideShape();
        }
    }

    @Override
    public void onGifPressed() {
        if (itemClickListener.updateTask.callback.fragment.circleShape != null) {
            itemClickListener.updateTask.callback.fragment.circleShape.showShape();
        }
    }
}

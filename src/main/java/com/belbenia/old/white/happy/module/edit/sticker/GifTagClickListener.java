/*
 * Places a tapped sticker onto the fragment's container. It inflates a sticker layout, fills its
 * MoveableFrameLayout from the tapped item, adds it to the container and increments gifCount. Once
 * five stickers are counted, it shows a toast instead.
 */
package com.belbenia.old.white.happy.module.edit.sticker;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.ConfirmDialog;
import com.belbenia.old.white.happy.data.repository.GifDataRepository;
import com.belbenia.old.white.happy.module.capture2.view.bottomctrl.adapter.GifStaticPagerAdapter;
import com.belbenia.old.white.happy.module.capture2.widget.MoveableFrameLayout;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.sweet.foryou.camera.R;

class GifTagClickListener implements GifStaticPagerAdapter.PageItemClickListener {

    final UpdateTagsRunnable runnable;

    GifTagClickListener(UpdateTagsRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onItemClick(int groupPosition, int childPosition) {
        // Reaches the fragment through runnable.callback. runnable.gifList is the same list the
        // pager adapter was built from, so groupPosition and childPosition index into it directly.
        FragmentActivity activity = runnable.callback.fragment.getActivity();
        if (MediaUtils.isActivityGone(activity))
            return;

        // at most five stickers may be placed at once
        if (runnable.callback.fragment.container.gifCount < 5) {
            // The container is passed as parent only for layout params, with attachToRoot false.
            // The view is attached once, by addView below.
            ViewGroup abstractLayout = (ViewGroup) LayoutInflater.from(runnable.callback.fragment.getContext())
                    .inflate(R.layout.gif_image_layout_expand, runnable.callback.fragment.container, false);
            MoveableFrameLayout moveableFrameLayout = abstractLayout.findViewById(R.id.fl_edit_text_container);
            // The item's uid becomes imagePath, and analytics is logged only when it is non-empty.
            moveableFrameLayout.imagePath = runnable.gifList.get(groupPosition).staticImgBeans.get(childPosition).uid;
            if (!TextUtils.isEmpty(moveableFrameLayout.imagePath))
                AnalyticsLogger.getInstance().logGifTagsAdd(moveableFrameLayout.imagePath);
            // The second argument is fixed at 0. Position and rotation come from configure.
            moveableFrameLayout.loadImage(runnable.callback.fragment.originX,
                    0, runnable.callback.fragment.originY, runnable.callback.fragment.rotation,
                    runnable.gifList.get(groupPosition).staticImgBeans.get(childPosition).imageUrl,
                    GifDataRepository.getPlaceholderDrawable(activity));
            runnable.callback.fragment.container.addView(abstractLayout);
            // The check compares the count before adding, so at a count of 4 one more sticker is
            // placed, making 5, and the next tap shows the toast.
            runnable.callback.fragment.container.gifCount++;
        } else {
            // No view is created at the limit, only the max-stickers message.
            ConfirmDialog.showToastCenter(runnable.callback.fragment.getContext(),
                    runnable.callback.fragment.getResources().getString(R.string.gif_tags_max));
        }
    }
}

/*
 * Fills a horizontal loading placeholder with enough pastel item views to cover its width. The
 * items are rebuilt from onLayout once the size is known. Each layout pass works out how many
 * fixed-width items are needed, and the list is rebuilt only when that number grows. The base
 * class's loading animation is stopped before a rebuild and restarted afterwards.
 */
package com.belbenia.old.white.happy.module.home.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.sweet.foryou.camera.R;
import com.butterflies.shopping.util.DensityUtil;

public class MainLoadingView extends LoadingContainerBase {

    /**
     * Highest item count built so far. It only grows, so the requestLayout inside updateItems does
     * not trigger a second rebuild on the next pass.
     */
    private int itemCount = 0;

    public MainLoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    //按宽度填充足够数量的占位条目，数量只增不减
    private synchronized void updateItems(int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        Resources resources = getResources();
        float itemWidth = resources.getDimension(R.dimen.home_loading_item_width) + DensityUtil.dpToPx(14.0F);
        // Width divided by the item width plus its 14dp gap, rounded up so a partly visible item
        // still fills the end; e.g. 1080 px over 300 px items gives ceil(3.6) = 4.
        int count = (int) Math.ceil(width / itemWidth);
        if (itemCount >= count) {
            return;
        }
        itemCount = count;
        stopLoadingAnimation();
        removeAllViews();

        for (int i = 0; i < count; ++i) {
            View view = LayoutInflater.from(getContext())
                    .inflate(com.sweet.foryou.camera.R.layout.view_item_hot_loading, this, false);
            TopCornerView loadingCornerView = view.findViewById(com.sweet.foryou.camera.R.id.loading_corner_view);
            // Colours cycle through the four entries, so the fifth item reuses the first colour.
            loadingCornerView.setBackgroundColor(Color.parseColor(colors[i % colors.length]));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int) itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            if (i == count - 1) {
                layoutParams.leftMargin = DensityUtil.dpToPx(6.0F);
            }
            // Inserting at index 0 reverses the build order, so the last item built, the one with
            // the 6dp left margin, ends up as the first child.
            addViewInLayout(view, 0, layoutParams);
        }
        requestLayout();
        // Posted so the animation starts only after the new children have been laid out.
        post(() -> startLoadingAnimation());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateItems(getWidth(), getHeight());
    }

    private String[] colors = new String[]{
            "#F6E3E7",
            "#FAECE2",
            "#E2EEF1",
            "#EFE7FF"
    };
}

package com.belbenia.old.white.happy.module.capture2.view.gestures.commons;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {

    // Smallest scale of the outgoing page, reached at position 1
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View view, float position) {
        // Only a page between positions 0 and 1 is transformed; at 0.5 it has alpha 0.5 and scale
        // 0.875, and is shifted back by half its width.
        if (0 < position && position < 1) { // (0,1)
            // Fade the page out
            view.setAlpha(1 - position);

            // Counteract the default slide transition
            view.setTranslationX(view.getWidth() * -position);

            // Scale the page down (between MIN_SCALE and 1)
            view.setScaleX(MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position)));
            view.setScaleY(MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position)));
        } else { // [1,+Infinity] or [-Infinity,0]
            // Restore the default state.
            view.setAlpha(1);
            // Properties set above stay on the view, so each one is reset once the page leaves
            // that range.
            view.setTranslationX(0);
            view.setScaleX(1);
            view.setScaleY(1);
        }
    }

}

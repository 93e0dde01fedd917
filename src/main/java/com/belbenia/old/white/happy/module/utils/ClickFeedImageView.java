/*
 * An image view that tints its drawable with the press colour while a finger is down and clears
 * the tint when the touch ends or is cancelled.
 */
package com.belbenia.old.white.happy.module.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.sweet.foryou.camera.R;

public class ClickFeedImageView extends AppCompatImageView {

    public ClickFeedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClickFeedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable makes super.onTouchEvent consume the gesture, so the later UP or CANCEL
        // reaches this view and clears the tint.
        setClickable(true);
        setFocusable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // getAction() keeps pointer-index bits, so secondary-finger events match no case and leave
        // the tint as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                setColorFilter(ContextCompat.getColor(getContext(), R.color.recommend_press_color));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setColorFilter(null);
                break;
        }
        // Default handling still runs after the tint change, so click listeners fire as usual.
        return super.onTouchEvent(event);
    }
}

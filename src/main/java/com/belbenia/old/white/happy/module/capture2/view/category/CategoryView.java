/*
 * Horizontal row of three mode labels that keeps the selected label centred by shifting the whole
 * row. Taps and horizontal flings both go through selectItem, which recolours the labels, slides
 * the row and notifies the ItemChangeListener; the slide is animated for user input and instant
 * for setCurrentItem. targetTranslation depends on laid-out positions, so onLayout applies it
 * again once sizes are known.
 */
package com.belbenia.old.white.happy.module.capture2.view.category;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sweet.foryou.camera.R;

/**
 * 拍照模式切换条：GIF(0) / 拍照(1) / 视频(2)。点击或左右滑动切换，选中项居中。
 */
public class CategoryView extends LinearLayout {

    public interface ItemChangeListener {
        void onItemChanged(int which);

        void onScrollStart();
    }

    private static final int[] TITLES = {R.string.category_gif, R.string.category_photo, R.string.category_video};
    private static final long SCROLL_DURATION = 200L;

    private final TextView[] items = new TextView[TITLES.length];
    private final GestureDetector gestureDetector;
    private ItemChangeListener itemChangeListener;
    /**
     * Starts at -1, so no label is highlighted and the row is not shifted until the first
     * selection.
     */
    private int currentItem = -1;
    /**
     * 1 by default, giving grey unselected labels.
     */
    private int style = 1;

    public CategoryView(Context context) {
        this(context, null);
    }

    public CategoryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 12dp of horizontal padding per label, in pixels.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < TITLES.length; i++) {
            TextView tv = new TextView(context);
            tv.setText(TITLES[i]);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setPadding(padding, 0, padding, 0);
            final int which = i;
            // A tap animates the slide. Tapping the already selected label is ignored by
            // selectItem.
            tv.setOnClickListener(v -> selectItem(which, true));
            items[i] = tv;
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Flings that are mostly vertical return false, so they are not consumed.
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                // A leftward fling (negative velocity) moves to the next item, so a left fling
                // from photo (1) goes to video (2).
                int target = currentItem + (velocityX < 0 ? 1 : -1);
                // A fling past either end changes nothing but still returns true and consumes the
                // gesture. onScrollStart fires only for a real move.
                if (target >= 0 && target < items.length) {
                    if (itemChangeListener != null) {
                        itemChangeListener.onScrollStart();
                    }
                    selectItem(target, true);
                }
                return true;
            }
        });
        refreshColors();
    }

    public void setItemChangeListener(ItemChangeListener listener) {
        this.itemChangeListener = listener;
    }

    /**
     * A change made in code has no animation, but the listener is still notified when the item
     * changes.
     */
    public void setCurrentItem(int which) {
        selectItem(which, false);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    // 1 白底黑字，2 黑底白字
    public void setStyle(int style) {
        this.style = style;
        refreshColors();
    }

    // 结束滑动动画，直接停在当前项
    public void collapse() {
        // The running slide is cancelled before the jump so it cannot overwrite the final
        // position.
        animate().cancel();
        setTranslationX(targetTranslation());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Feeding the detector here lets a fling that starts on a clickable label reach the row.
        return gestureDetector.onTouchEvent(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The row is re-centred after every layout, because label positions are only known then.
        // This also cancels a running slide.
        collapse();
    }

    private void selectItem(int which, boolean animate) {
        // Out-of-range or already selected items are ignored, which prevents repeated listener
        // calls.
        if (which < 0 || which >= items.length || which == currentItem) {
            return;
        }
        currentItem = which;
        refreshColors();
        if (animate) {
            animate().cancel();
            animate().translationX(targetTranslation()).setDuration(SCROLL_DURATION).start();
        } else {
            collapse();
        }
        if (itemChangeListener != null) {
            itemChangeListener.onItemChanged(which);
        }
    }

    // 让选中项位于控件中间的平移量
    private float targetTranslation() {
        // Returns 0 before layout, when the width is 0, or when nothing is selected.
        if (currentItem < 0 || getWidth() == 0) {
            return 0;
        }
        TextView tv = items[currentItem];
        // The shift that moves the label's centre to the row's centre. For example, a row 300 wide
        // and a label at left 200 with width 80 give 150 - 240 = -90.
        return getWidth() / 2f - (tv.getLeft() + tv.getWidth() / 2f);
    }

    private void refreshColors() {
        // Style 2 uses white for unselected labels and any other style uses grey. The selected
        // label always uses the theme color.
        int normal = style == 2 ? Color.WHITE : 0xFF666666;
        int selectedColor = getResources().getColor(R.color.theme_color);
        for (int i = 0; i < items.length; i++) {
            items[i].setTextColor(i == currentItem ? selectedColor : normal);
        }
    }
}

/*
 * Subclasses BottomSheetBehavior without adding any behavior of its own. It only exposes the
 * no-argument constructor and the (Context, AttributeSet) constructor, which is the one used when
 * a layout names this class as a behavior.
 */
package com.belbenia.old.white.happy.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * 贴图面板（popup_emoji_view）用的底部弹层行为，在布局里以 app:layout_behavior 引用；
 * 取得实例用继承来的 BottomSheetBehavior.from(View)。
 */
public class SegmentSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    public SegmentSheetBehavior() {
        super();
    }

    /**
     * Passes the layout attributes through unchanged, so any bottom-sheet attributes set in XML
     * are applied by the superclass.
     */
    public SegmentSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

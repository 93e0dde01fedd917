/*
 * Acts as a button whose touches are handled by its host. The host passes events to handleTouch,
 * which tests raw screen coordinates against a screen-space rectangle built in onSizeChanged. A
 * click reaches the stored listener only when both the down and the up fall inside that rectangle.
 */
package com.belbenia.old.white.happy.module.edit.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

// 按屏幕坐标判断触摸是否落在控件可见区域内，触摸事件由外部转发
public class UnblockImageView extends AppCompatImageView {
    private View.OnClickListener clickListener;

    private Rect visibleRect = new Rect();//相对屏幕的矩形区域
    private boolean pressedInside;//是否在矩形区域按下

    public UnblockImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isTouchInside(MotionEvent event) {
        // Rect.contains includes left and top but excludes right and bottom. With a rect of
        // (100,200)-(300,400), a raw x of 299.6 rounds to 300 and misses.
        return visibleRect.contains(Math.round(event.getRawX()), Math.round(event.getRawY()));
    }

    public void handleTouch(MotionEvent event) {
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                if(isTouchInside(event)){
                    setPressed(true);
                    pressedInside = true;
                }
                break;
            // Moves are ignored, so sliding out and back before lifting still counts as a click.
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_UP:
                if(pressedInside && clickListener != null && isTouchInside(event)){
                    clickListener.onClick(this);
                }
                // 抬起后与取消一样重置按下状态
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                pressedInside = false;
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        visibleRect.setEmpty();
        getLocalVisibleRect(visibleRect);//取控件自身坐标系下的可见区域
        int[] location = new int[2];
        getLocationOnScreen(location);
        // A local area of (0,0)-(200,100) at screen location (50,300) becomes (50,300)-(250,400).
        // The rectangle is rebuilt only when the size changes.
        visibleRect.offset(location[0], location[1]);
    }

    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        // The listener is stored here instead of being passed to super, so it runs only through
        // handleTouch.
        clickListener = l;
    }
}

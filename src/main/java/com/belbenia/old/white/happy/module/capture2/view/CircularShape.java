/*
 * Paints an opaque white mask over the whole view except a window set by setBounds, and rounds
 * that window's corners. onDraw fills four rectangles around the window, then paints only the
 * small corner pieces inside it. hideShape and showShape switch the shared paint between
 * transparent and white and then redraw.
 */
package com.belbenia.old.white.happy.module.capture2.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;

public class CircularShape extends View {

    private int left ;

    private int top ;

    private int innerWidth ;

    private int innerHeight;

    private float cornerRadius = (float) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,5.33f,getResources().getDisplayMetrics());

    private PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.XOR);

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircularShape(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public CircularShape(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setDither(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
    }

    /**
     * Takes the window as a top-left point plus a size, in view pixels. It does not redraw, so
     * call invalidate or a show/hide method afterwards. Example: left 100 and innerWidth 200 give
     * a right edge at 300.
     */
    public void setBounds(int left,int top , int innerWidth , int innerHeight){
        this.left = left;
        this.top = top;
        this.innerWidth = innerWidth;
        this.innerHeight= innerHeight;
    }

    public void hideShape(){
        if(paint!=null){
            paint.setColor(Color.TRANSPARENT);
            invalidate();
        }
    }

    public void showShape(){
        if(paint!=null){
            paint.setColor(Color.WHITE);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getMeasuredWidth();
        int h = getMeasuredHeight();

        if(w ==0 || h ==0) return;

        int bottom = innerHeight+top;

        int right = left + innerWidth;

        // The top band, left strip, right strip and bottom band together cover everything outside
        // the window without overlapping.
        canvas.drawRect(0,0, w, top,paint);

        canvas.drawRect(0,top, left,bottom,paint);

        canvas.drawRect(right, top, w, bottom, paint);

        canvas.drawRect(0, bottom, w, h, paint);

        // The layer is bounded to the window. Drawing the rounded rect and then XOR-ing the full
        // rect leaves paint only in the four corners outside the rounded rect, which rounds the
        // window's corners.
        canvas.saveLayer(left,top,right,bottom, null);

        canvas.drawRoundRect(left, top, right, bottom, cornerRadius, cornerRadius, paint);

        paint.setXfermode(porterDuffXfermode);

        canvas.drawRect(left,top,right,bottom, paint);

        paint.setXfermode(null);

        canvas.restore();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(() -> invalidate());
    }
}

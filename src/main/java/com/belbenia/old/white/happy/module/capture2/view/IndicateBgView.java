/*
 * Draws a horizontal white line across the vertical middle of the view; animateIndicator grows it
 * from one edge to the other over one second, and reset clears it. Unset positions are NaN, and
 * onDraw draws nothing until all three are set.
 */
package com.belbenia.old.white.happy.module.capture2.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.butterflies.shopping.util.DensityUtil;

public class IndicateBgView extends View {

    private Paint paint;

    private float startX;

    private float endX;

    private float lineY = Float.NaN;

    private int inset;

    private ValueAnimator animator;

    public IndicateBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    private void initPaint(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(DensityUtil.dp(1));
        inset = DensityUtil.dp(0);
    }

    public void reset(){
        // Cancelling before clearing stops a running animation from setting endX again after the
        // reset.
        if(animator != null && animator.isRunning()){
            animator.cancel();
            animator = null;
        }
        lineY = Float.NaN;
        startX = endX = Float.NaN;
        invalidate();
    }

    public void animateIndicator(boolean left){
        if(animator != null && animator.isRunning()){
            animator.cancel();
            animator = null;
        }

        startX = left?0: getWidth();
        // This is integer division, so a height of 5 gives 2.
        lineY = getHeight()/2;

        // Example with width 200 and inset 0, at fraction 0.5: the left case draws from 0 to 100,
        // and the right case draws from 200 to 100. So the line grows rightward or leftward
        // respectively.
        animator = ValueAnimator.ofFloat(0,1).setDuration(1000);
        animator.addUpdateListener(animation -> {
            float fraction = animation.getAnimatedFraction();

            if(left){
                endX = inset + fraction*(getWidth() - inset);
            }else{
                endX = (getWidth() - inset)*(1 - fraction);
            }
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(getWidth() == 0 || getHeight() == 0) return;

        if(Float.isNaN(startX) || Float.isNaN(endX) || Float.isNaN(lineY)){
            return;
        }

        canvas.drawLine(startX,lineY,endX,lineY,paint);

    }

}

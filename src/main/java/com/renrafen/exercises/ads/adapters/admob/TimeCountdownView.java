/*
 * Draws a countdown badge: a white ring with the remaining seconds centred inside it.
 * startCountDown runs a one-second CountDownTimer that decrements leftTime, updates timeText and
 * calls invalidate() so onDraw repaints. pauseCount cancels the timer and remembers the seconds
 * left, and resumeCount starts a new timer from that number. When the timer ends, the text becomes
 * "0", isFinish is set and the registered callback is told. When the size is not fixed by the
 * parent, onMeasure computes it from the ring radius, the stroke width, the padding and
 * centerOffset.
 */
package com.renrafen.exercises.ads.adapters.admob;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

public class TimeCountdownView extends View {
    private static final String TAG = "TimeCountdownView";
    private Paint bgPaint;
    private Paint progressPaint;
    private Paint textPaint;
    private int bgCircleWidth = 2;
    private int bgCircleRadius = 20;// px
    private int progressCircleWidth = 4;// px
    private Paint innerCirclePaint;
    private int centerOffset = 5;// 圆心外移像素点
    private float textSize = 14f;
    private String timeText = "0";
    /**
     * Seconds still to show; the tick handler decrements it once per tick.
     */
    private long leftTime = 0;
    private float angle = 0.0f;
    private float startAngle = -90f;
    private boolean isFinish = false;
    CountDownTimer countDownTimer;
    /**
     * Set by pauseCount; while it stays 0, resumeCount does nothing.
     */
    long pauseTime = 0;
    float pauseAngle = 1.0f;
    private CountdownFinish callback;

    public TimeCountdownView(Context context) {
        this(context, null);
    }

    public TimeCountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Returns dp times density plus 0.5 as a float, with no truncation: 10 dp at density 2 gives
     * 20.5.
     */
    public static float dip2px(Context context, double dpValue) {
        String strDpValue = "" + (dpValue * context.getResources().getDisplayMetrics().density + 0.5);
        return Float.parseFloat(strDpValue);
    }

    private void init() {
        // 初始化画笔
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setDither(true);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(progressCircleWidth);
        bgPaint.setColor(Color.WHITE);
        // 初始化字体画笔
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(sp2px(getContext(), textSize));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        /*绘制原始圆弧*/
        canvas.drawArc(new RectF(centerOffset, centerOffset, bgCircleRadius * 2 + centerOffset, bgCircleRadius * 2 + centerOffset), startAngle, -360, false, bgPaint);
        /*绘制文字*/
        float textWidth = textPaint.measureText(timeText);
        // ascent is negative and descent positive, so this is the offset from the baseline to the
        // glyphs' vertical middle; subtracting it from the circle centre (radius + centerOffset =
        // 25 by default) centres the text vertically.
        float baseLine = (textPaint.descent() + textPaint.ascent()) / 2F;

        canvas.drawText(timeText, bgCircleRadius - textWidth / 2F + centerOffset, bgCircleRadius - baseLine + centerOffset, textPaint);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // The wider of the two stroke widths, added so the ring's stroke is not clipped.
        int mMinSide = Math.max(bgCircleWidth, progressCircleWidth);
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            // With the defaults and no padding: 20*2 + 4 + 5 = 49 px.
            widthSpecSize = bgCircleRadius * 2 + mMinSide + getPaddingLeft() + getPaddingRight() + centerOffset;
            widthSpecMode = MeasureSpec.EXACTLY;
        }
        if (heightSpecMode != MeasureSpec.EXACTLY) {
            heightSpecSize = bgCircleRadius * 2 + mMinSide + getPaddingTop() + getPaddingBottom() + centerOffset;
            heightSpecMode = MeasureSpec.EXACTLY;
        }
        super.onMeasure(MeasureSpec.makeMeasureSpec(widthSpecSize, widthSpecMode), MeasureSpec.makeMeasureSpec(heightSpecSize, heightSpecMode));
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        // Rounds to the nearest pixel: 14 sp at scaledDensity 2 gives 28.5, which becomes 28.
        return (int) (spValue * fontScale + 0.5f);
    }

    public void pauseCount() {
        // Keeps the current count so that resumeCount can rebuild a timer; the cancelled timer
        // object is not reused.
        pauseTime = leftTime;
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    public void resumeCount() {
        if (pauseTime > 0) {
            // Paused at 3, this passes 4 to startCountDown, which sets leftTime to 5, so its first
            // tick shows 4.
            leftTime = pauseTime + 1;
            // Once onFinish has set isFinish, resume never restarts; startCountDown itself does
            // not check this flag.
            if (!isFinish) {
                // startCountDown takes seconds
                startCountDown(leftTime);
            }
        }
    }

    public void setOnCountdownFinishListener(CountdownFinish callback) {
        this.callback = callback;
    }

    public void setRadius(int mRadius) {
        this.bgCircleRadius = mRadius;
    }

    public void startCountDown(long time) {
        // One extra second is added here and to the timer length, because CountDownTimer calls
        // onTick right after start(): startCountDown(5) shows 5 at once, then counts down.
        leftTime = time + 1;
        countDownTimer = new CountDownTimer(time * 1000 + 1 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                leftTime--;
                if (leftTime <= 0) {
                    timeText = "0";
                } else {
                    timeText = String.valueOf(leftTime);
                }
                invalidate();
            }

            @Override
            public void onFinish() {
                timeText = "0";
                // Never cleared, so after the first finish resumeCount stays inert.
                isFinish = true;
                invalidate();
                if(null != callback){
                    callback.onFinish();
                }
            }
        }.start();
    }
}

/*
 * Draws a circular countdown badge: an arc that shrinks from a full circle to nothing, with the
 * remaining seconds in the centre, which become "skip" or "0" at the end. startAnimation runs two
 * timers together: a ValueAnimator drives the arc fraction and a CountDownTimer decrements the
 * number each second. pauseCountDown saves the remaining seconds and the arc fraction, and
 * resumeCountDown restarts both from those saved values. Each change updates a field and calls
 * invalidate, and onDraw renders from those fields.
 */
package com.renrafen.exercises.ads.videoplay.media;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.sweet.foryou.camera.R;
import com.renrafen.exercises.core.DensityUtils;
import com.renrafen.exercises.core.Logger;

public class VideoTimeCountdownView extends View {

    private Paint backgroundPaint;  //背景圆圈
    private Paint innerPaint;
    private Paint textPaint;        //画文字
    private Paint circlePaint;      //画圆弧


    private int backgroundStrokeWidth = 2;//指定画笔宽度
    private int radius = 20;              //指定外圈半径
    private int circleStrokeWidth = 4;

    private int padding = 5;              //指定内边距
    private float textSize = 10f;           //文字的大小
    private String text = "0";              //文字内容

    /**
     * Whole seconds left, decremented once per timer tick.
     */
    private long remainingTime = 0;     // 剩余时间
    private float progress = 0;         // 圆弧当前进度百分比
    private float startAngle = -90;     // 起始位置角度

    /**
     * Mode 1 also sets skipped, which callers read through isSkipped.
     */
    private int countdownMode = 0;        // 1--skip

    private boolean skipped = false;

    /**
     * Set when the timer finishes; after that resumeCountDown does nothing.
     */
    private boolean finished = false;

    public VideoTimeCountdownView(Context context) {
        this(context, null);
    }

    public VideoTimeCountdownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoTimeCountdownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
     }

    /**
     * 初始化相关画笔
     */
    private void initPaints() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setDither(true);
        backgroundPaint.setStrokeWidth(backgroundStrokeWidth);
        backgroundPaint.setColor(getResources().getColor(R.color.video_count_down_bg));

        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setDither(true);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(circleStrokeWidth);
        circlePaint.setColor(getResources().getColor(R.color.video_count_down_circle));

        innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerPaint.setDither(true);
        innerPaint.setColor(getResources().getColor(R.color.video_count_down_bg));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setDither(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextSize(DensityUtils.spToPx(getContext(), textSize));
    }

    /**
     * The counter and the timer both run one second longer than time. CountDownTimer delivers its
     * first tick at start, which brings the count down to time, so for time 5 the label shows 5
     * first and then counts down each second.
     */
    public void startCountDown(long time) {
        remainingTime = time + 1;
        Logger.logWarn("VideoTimeCountdownView", "startCountDown----time:" + time);
        countDownTimer = new CountDownTimer((1000 * time + 1000), 1000) {
            public void onTick(long millisUntilFinished) {
                remainingTime--;
                Logger.logWarn("VideoTimeCountdownView",  "onTick------time : " + remainingTime);
                // The end text is set both here and in onFinish, so it is shown whichever callback
                // reaches zero first.
                if (remainingTime <= 0) {
                    Logger.logWarn("VideoTimeCountdownView",  "onTick------zero");
                    if (countdownMode == 1) {
                        skipped = true;
                        text = "skip";
                        Logger.logWarn("VideoTimeCountdownView",  "onTick------skip");
                    } else {
                        Logger.logWarn("VideoTimeCountdownView",  "onTick------set zero");
                        text = "0";
                    }
                } else {
                    text = String.valueOf( remainingTime );
                }
                invalidate();
            }

            public void onFinish() {
                if (countdownMode == 1) {
                    skipped = true;
                    text = "skip";
                    Logger.logWarn("VideoTimeCountdownView",  "onFinish------skip");
                } else {
                    Logger.logWarn("VideoTimeCountdownView",  "onFinish------zero");
                    text = "0";
                }
                finished = true;
                invalidate();
            }
        }.start();
    }

    public boolean isSkipped() {
        return skipped;
    }

    CountDownTimer countDownTimer;
    ValueAnimator progressAnimator;

    /**
     * Saves the state that resumeCountDown needs; the timer and animator are cancelled and must be
     * rebuilt.
     */
    public void pauseCountDown() {
        savedRemainingTime = remainingTime;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (progressAnimator != null) {
            // Cancelling a ValueAnimator also fires onAnimationEnd, so the view becomes clickable
            // again while paused if seconds remain.
            savedProgress = (float) progressAnimator.getAnimatedValue();
            progressAnimator.cancel();
        }
    }

    /**
     * Starts the arc animation and the number countdown over the same number of seconds. The view
     * cannot be clicked until the arc reaches 0.
     */
    public void startAnimation(long seconds) {
        setClickable(false);
        // The arc starts from the saved fraction, which is 1.0 (a full circle) at first. After a
        // pause it starts from the fraction saved then, e.g. 0.4 shrinking to 0 over the remaining
        // seconds.
        progressAnimator = ValueAnimator.ofFloat(savedProgress, 0f);
        progressAnimator.setDuration(seconds * 1000);
        progressAnimator.setInterpolator(new LinearInterpolator());
        progressAnimator.setRepeatCount(0);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        progressAnimator.start();
        progressAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // remainingTime is never negative in the code shown, so the view always becomes
                // clickable here.
                setClickable(remainingTime >= 0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        startCountDown(seconds);
    }


    float savedProgress = 1.0f; // 当前进度

    long savedRemainingTime = 0;   // 当前剩余时间

    /**
     * Only a pause that saved at least one second and a countdown that has not finished lead to a
     * restart.
     */
    public void resumeCountDown() {
        if (savedRemainingTime > 0) {
            remainingTime = savedRemainingTime;
            if (!finished) {
                startAnimation(remainingTime);
            }
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //圆弧的外接矩形：距左边和上边各 padding，边长为圆的直径
        RectF oval = new RectF();
        // The oval is square with side 2*radius, offset by padding. The sweep is negative, so the
        // arc runs counterclockwise from 12 o'clock; progress 0.25 draws a quarter circle from 12
        // o'clock to 9 o'clock.
        oval.left = padding;
        oval.top = padding;
        oval.right = radius * 2 + padding;
        oval.bottom = radius * 2 + padding;

        /**
         * 画圆圈
         */
        canvas.drawCircle(radius + padding, radius + padding, radius, backgroundPaint);   //背景


        /**
         * 画圆弧
         * oval : 指定圆弧的外轮廓矩形区域。
         * startAngle: 圆弧起始角度，单位为度。
         * sweepAngle: 圆弧扫过的角度，顺时针方向，单位为度。
         * useCenter: 如果为True时，在绘制圆弧时将圆心包括在内，通常用来绘制扇形。
         * paint: 绘制圆弧的画板属性，如颜色，是否填充等
         */
        canvas.drawArc(oval,  startAngle,  - (progress * 360) , false, circlePaint);


        /**
         * 画字
         */
        float textWidth = textPaint.measureText(text);   //测量字体宽度，我们需要根据字体的宽度设置在圆环中间
        // ascent is negative, so this gives minus half the glyph height; subtracting it from the
        // centre puts the baseline where the text is vertically centred.
        float textHeight = (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text,  radius - textWidth / 2 + padding, radius - textHeight + padding, textPaint);
    }


    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //宽高不是 EXACTLY 的时候，按半径、线宽和内边距计算尺寸
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        int rectWidth = 0;
        int rectHeight = 0;
        int lineWidth = Math.max(backgroundStrokeWidth, circleStrokeWidth);//获取线宽

        // Sizes are raw pixels, not density-scaled; with the defaults and no view padding each
        // side is 2*20 + 4 + 5 = 49 px.
        if (widthSpecMode != MeasureSpec.EXACTLY) {
            rectWidth = 2 * radius + lineWidth + getPaddingLeft() + getPaddingRight() + padding;
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(rectWidth, MeasureSpec.EXACTLY);
        }

        if (heightSpecMode != MeasureSpec.EXACTLY) {
            rectHeight = 2 * radius + lineWidth + getPaddingTop() + getPaddingBottom() + padding;
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(rectHeight, MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }

    /**
     * @param mode : 1--show "skip" when the countdown ends; otherwise "0"
     */
    public void setCountdownMode(int mode) {
        this.countdownMode = mode;
    }

    /**
     * The new radius is used at the next measure and draw; this method requests neither.
     */
    public void setRadius(int radius) {
        this.radius = radius;
    }
}

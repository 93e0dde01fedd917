/*
 * Draws a circular record button whose ring fills clockwise from the top, with one arc per
 * finished segment plus an arc for the live one. It runs press-and-hold recording from touch
 * events: a press starts a segment once microphone permission is held, and the release ends it.
 * Without a CameraProgressListener the view times segments itself with a 150 ms handler tick and
 * stores their angles. With a listener it reports start and stop and expects setSegments to supply
 * the angles. Deleting takes two onDeleteClick calls, the first flashing the last segment and the
 * second removing it.
 */
package com.belbenia.old.white.happy.module.capture2.view.category;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.butterflies.shopping.util.ActionDialogs;
import com.belbenia.old.white.happy.common.utils.AnalyticsLogger;
import com.belbenia.old.white.happy.common.utils.Logger;
import com.belbenia.old.white.happy.module.capture2.CaptureActivity;
import com.belbenia.old.white.happy.module.utils.MediaUtils;
import com.belbenia.old.white.happy.module.utils.PermissionUtils;
import com.sweet.foryou.camera.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄按钮和进度条, 长按拍摄
 */
public class CameraRoundProgressBar extends View {
    /**
     * Colors cycled onto the last segment while a delete is pending, one step per draw, wrapping
     * after the ninth.
     */
    public static final int[] RAINBOW_COLORS = {0xffee5a7d, 0xccee5a7d, 0x99ee5a7d, 0x66ee5a7d, 0x33ee5a7d, 0x66ee5a7d, 0x99ee5a7d, 0xccee5a7d, 0xffee5a7d};

    /**
     * Diameter of the idle ring, 72dp in pixels. It is static, so every instance shares the last
     * value computed, and the idle radius is half of it.
     */
    private static float baseRadius;
    private Paint bgPaint, progressPaint;
    private RectF arcRect;
    private float centerX, centerY, radius, innerRadius, strokeHalf;
    private int viewWidth, viewHeight;

    private boolean drawEnabled = true;
    private View indicatorView;
    private AlphaAnimation blinkAnimation;
    private List<Float> segmentAngles;
    /**
     * Full-ring duration in milliseconds, compared against System.currentTimeMillis differences.
     * With 300000, a 150000 ms segment sweeps 180 degrees.
     */
    private float maxDuration = 300000;

    private float currentSweep;
    private boolean recording;
    private long startTime;
    private long lastTouchTime;
    private boolean touchHeld = false;
    /**
     * Static, so setMaxDuration on any instance changes it for all of them. bindIndicator builds
     * the scale animation only if this is true at that moment.
     */
    private static boolean animEnabled = true;
    private ValueAnimator radiusAnimator;
    private AnimatorSet scaleAnimatorSet;
    private boolean animating = false;

    private CameraProgressListener progressListener;
    private CameraOperatorListener operatorListener;
    /**
     * Message 101 advances the live sweep from elapsed time and repeats every 150 ms only while
     * recording. Message 102 only redraws but always repeats, which animates the pending-delete
     * colors until removeMessages(102) stops it.
     */
    private Handler uiHandler = new Handler(message -> {
        if (message.what == 101) {
            currentSweep = ((System.currentTimeMillis() - startTime) * 360) / maxDuration;
            invalidate();

            sendDelayedMessage(101, false);
        } else if (message.what == 102) {
            invalidate();

            sendDelayedMessage(102, true);
        }

        return true;
    });

    private int colorIndex;
    /**
     * Set by the first onDeleteClick and cleared by the second, and also by startRecording, reset
     * and detach. While set, onDraw recolors the last segment.
     */
    private boolean pendingDelete;
    /**
     * Becomes true at the first startRecording and stays true until reset, so interceptStart is
     * consulted only before the first segment.
     */
    private boolean subRecordFlag;
    private Runnable pendingUpdate;
    private boolean waitingLayout = false;

    public CameraRoundProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraRoundProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints();
    }

    private void initPaints() {
        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setColor(0xffdedede);

        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(0xffee5a7d);

        this.arcRect = new RectF();
        this.segmentAngles = new ArrayList<>();

        baseRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72, getResources().getDisplayMetrics());
    }

    public boolean isRollbackPending() {
        return pendingDelete;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean getSubRecordFlag() {
        return subRecordFlag;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        colorIndex = 0;
        pendingDelete = false;
        stopAnimations();
        segmentAngles.clear();
        // Drops pending ticks, redraws and delayed finishSegment retries, so none of them run
        // against a detached view.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onLayout(boolean changed,
                            int left,
                            int top,
                            int right,
                            int bottom) {
        this.viewWidth = getMeasuredWidth();
        this.viewHeight = getMeasuredHeight();

        this.centerX = viewWidth / 2f;
        this.centerY = viewHeight / 2f;
        // Restores the idle geometry, overwriting any radius enlarged by applyRadiusFraction. With
        // a density of 2, baseRadius is 144 px, radius 72, halfStroke 4, innerRadius 68, and
        // arcRect spans -68 to 68.
        this.radius = baseRadius / 2f;
        float halfStroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()) / 2f;
        this.innerRadius = radius - halfStroke;
        // 背景画笔
        bgPaint.setStrokeWidth(halfStroke * 2f);

        this.strokeHalf = halfStroke;
        // 进度画笔
        progressPaint.setStrokeWidth(halfStroke * 2f);

        // Centered on the origin because onDraw translates the canvas to the view center. Its
        // half-size equals innerRadius, so the arcs lie on the background circle.
        arcRect.set(-this.radius + halfStroke, -this.radius + halfStroke, this.radius - halfStroke, this.radius - halfStroke);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!drawEnabled) return;

        canvas.drawCircle(centerX, centerY, innerRadius, bgPaint);
        canvas.save();
        canvas.translate(centerX, centerY);
        // Puts angle 0 at the top so segments grow clockwise from twelve o'clock.
        canvas.rotate(-90);

        float sweepSum = 0;
        int segmentCount = segmentAngles.size();

        for (int i = 0; i < segmentCount; i++) {
            // Only the last segment is recolored, and colorIndex advances on every draw, so the
            // 102 redraw loop makes its color cycle.
            if (i == segmentCount - 1 && pendingDelete) {
                int colorPos = colorIndex % RAINBOW_COLORS.length;

                colorIndex++;

                progressPaint.setColor(RAINBOW_COLORS[colorPos]);
            }

            // gap between segments: 20% of the segment, at most 1 degree
            float gap = (segmentAngles.get(i) * 0.2f > 1f) ? 1f : segmentAngles.get(i) * 0.2f;

            // A positive sweep always leaves a positive arc: 3 degrees draws 2.4 and 10 degrees
            // draws 9. Only zero or negative entries are skipped, and they add nothing to
            // sweepSum.
            if (segmentAngles.get(i) - gap > 0) {
                canvas.drawArc(arcRect, sweepSum, segmentAngles.get(i) - gap, false, progressPaint);

                sweepSum += segmentAngles.get(i);
            }
        }

        // Restores the base color after a recolored last segment, so the live arc and the next
        // draw start from it.
        progressPaint.setColor(0xffee5a7d);

        if (currentSweep != 0) {
            canvas.drawArc(arcRect,
                    sweepSum,
                    (this.currentSweep * 0.2f > 1f) ? this.currentSweep - 1f : this.currentSweep - this.currentSweep * 0.2f,
                    false,
                    progressPaint);

            sweepSum += this.currentSweep;
        }

        // A full ring is detected while drawing: once finished plus live sweeps exceed 360
        // degrees, recording stops here rather than in the tick handler.
        if (recording && sweepSum > 360) {
            this.recording = false;

            uiHandler.removeMessages(101);

            this.currentSweep = 0;

            if (progressListener != null) {
                progressListener.onRecordFinish();
            } else {
                // Without a listener the view stores the final segment itself, using the same
                // elapsed-time formula as the tick.
                float segmentAngle = ((System.currentTimeMillis() - this.startTime) * 360) / maxDuration;

                segmentAngles.add(segmentAngle);
            }

            stopAnimations();
        }

        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Ignores every event within 500 ms of the last handled release. finishSegment shortens
        // this wait to 100 ms after storing a segment.
        if ((System.currentTimeMillis() - lastTouchTime) > 500) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // touchHeld records whether this press may start recording; the matching
                    // release is acted on only when it is true.
                    touchHeld = PermissionUtils.hasAudioPermission();

                    if (touchHeld) {
                        tryStartRecording();
                    } else {
                        // Requires the context to be a CaptureActivity. A grant rebinds the camera
                        // and plays the scene audio but does not start recording, and touchHeld
                        // stays false, so this press's release is ignored.
                        PermissionUtils.requestMicrophonePermission((CaptureActivity) getContext(), new ActionDialogs.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                AnalyticsLogger.getInstance().logAudioRecorderPermission("normalVideo");

                                CaptureActivity captureActivity = (CaptureActivity) getContext();

                                if (!MediaUtils.isActivityGone(captureActivity)) {
                                    captureActivity.bindCamera();
                                    captureActivity.playSceneAudio();

                                    Logger.log("perimiss audio ongranted");
                                }
                            }

                            @Override
                            public void onDenied() {
                                touchHeld = false;
                            }
                        });
                    }

                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (!touchHeld) {
                        break;
                    }

                    lastTouchTime = System.currentTimeMillis();

                    // The operator listener can veto the stop by returning true from
                    // interceptStop.
                    if (operatorListener != null) {
                        if (!operatorListener.interceptStop()) {
                            finishSegment();
                        }
                    } else {
                        finishSegment();
                    }

                    break;
            }
        }

        // Always consumes the event, so this view keeps receiving the gesture's later events,
        // including the release.
        return true;
    }

    /**
     * Returns the button to idle: it cancels the radius animation, restores the idle geometry,
     * clears segments, live sweep and delete state, and stops both handler loops. bindIndicator
     * must have run first, because indicatorView is used without a null check.
     */
    public void reset() {
        this.subRecordFlag = false;
        this.animating = false;

        if (radiusAnimator != null) {
            radiusAnimator.cancel();
            radiusAnimator = null;
        }

        stopAnimations();

        this.radius = baseRadius / 2f;
        float halfStroke = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics()) / 2f;
        this.innerRadius = radius - halfStroke;
        // 背景画笔
        bgPaint.setStrokeWidth(halfStroke * 2f);

        this.strokeHalf = halfStroke;
        // 进度画笔
        progressPaint.setStrokeWidth(halfStroke * 2f);

        arcRect.set(-this.radius + halfStroke, -this.radius + halfStroke, this.radius - halfStroke, this.radius - halfStroke);

        indicatorView.setScaleX(1);
        indicatorView.setScaleY(1);

        this.recording = false;
        this.segmentAngles.clear();
        this.currentSweep = 0;
        this.colorIndex = 0;
        this.pendingDelete = false;

        uiHandler.removeMessages(101);
        uiHandler.removeMessages(102);

        invalidate();
    }

    /**
     * Sets up the indicator blink, which fades to transparent and back every 600 ms. If animations
     * are enabled it also builds an endless 1200 ms pulse of imageView between 55% and full scale.
     * startBlink starts both and stopAnimations stops them.
     */
    public void bindIndicator(View v, final ImageView imageView) {
        this.indicatorView = v;

        this.blinkAnimation = new AlphaAnimation(1, 0);
        this.blinkAnimation.setDuration(600);
        this.blinkAnimation.setInterpolator(new LinearInterpolator());
        this.blinkAnimation.setRepeatCount(-1);
        this.blinkAnimation.setRepeatMode(AlphaAnimation.REVERSE);

        if (animEnabled) {
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(imageView, "scaleX", .55f, 1f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(imageView, "scaleY", .55f, 1f);

            scaleXAnimator.setRepeatCount(-1);
            scaleXAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            scaleYAnimator.setRepeatCount(-1);
            scaleYAnimator.setRepeatMode(ObjectAnimator.REVERSE);
            this.scaleAnimatorSet = new AnimatorSet();
            this.scaleAnimatorSet.play(scaleXAnimator).with(scaleYAnimator);
            this.scaleAnimatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (operatorListener != null) {
                        // Shows the listener's record icon while pulsing, or a default white
                        // circle.
                        imageView.setImageResource(operatorListener.getRecordIconRes());
                    } else {
                        imageView.setImageResource(R.drawable.camera_record_circle_white);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reached when stopAnimations ends the endless set; it clears the icon and
                    // leaves the image at its 55% rest scale.
                    imageView.setImageDrawable(null);
                    imageView.setScaleX(.55f);
                    imageView.setScaleY(.55f);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            this.scaleAnimatorSet.setDuration(1200);
            this.scaleAnimatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        }
    }

    /**
     * max is in milliseconds. enabled is static, so it applies to every instance, and it must be
     * set before bindIndicator for the scale animation to be built.
     */
    public void setMaxDuration(float max, boolean enabled) {
        this.maxDuration = max;
        animEnabled = enabled;
    }

    public void setDrawEnabled(boolean enabled, boolean forceRedraw) {
        this.drawEnabled = enabled;

        if (forceRedraw) {
            invalidate();
        }
    }

    public void setCameraOperatorListener(CameraOperatorListener listener) {
        this.operatorListener = listener;
    }

    public void setCameraProgressListener(CameraProgressListener listener) {
        this.progressListener = listener;
    }

    public void pauseRecording() {
        if (recording) {
            finishSegment();
        }
    }

    /**
     * Ignored while recording. The first call with at least one segment marks the last one
     * pending, expands the ring fully, tells the listener and starts the 102 color loop; with no
     * segments it reports onSegmentDeleted at once. The next call removes the last segment,
     * reports it, stops the loop and returns the ring to idle size.
     */
    public void onDeleteClick() {
        if (recording) {
            return;
        }

        if (pendingDelete) {
            this.colorIndex = 0;
            this.pendingDelete = false;

            progressPaint.setColor(0xffee5a7d);

            if (segmentAngles != null && segmentAngles.size() > 0) {
                segmentAngles.remove(segmentAngles.size() - 1);

                if (progressListener != null) {
                    progressListener.onSegmentDeleted();
                }

                uiHandler.removeMessages(102);
            }

            applyRadiusFraction(0f);

            invalidate();
        } else {
            this.colorIndex = 0;

            if (segmentAngles != null
                    && segmentAngles.size() > 0) {
                this.pendingDelete = true;

                // A fraction of 1 makes the ring radius equal centerX, half the view width, with a
                // 6dp stroke.
                applyRadiusFraction(1f);

                if (progressListener != null) {
                    progressListener.onDeletePending();
                }

                uiHandler.sendEmptyMessage(102);
            } else {
                if (progressListener != null) {
                    progressListener.onSegmentDeleted();
                }
            }
        }
    }

    private void tryStartRecording() {
        if (progressListener != null && !progressListener.canStartRecord()) {
            return;
        }

        if (operatorListener != null) {
            // After the first segment interceptStart is skipped, so only the opening press can be
            // intercepted.
            if (subRecordFlag) {
                startRecording();
            } else {
                if (!operatorListener.interceptStart()) {
                    startRecording();
                }
            }
        } else {
            startRecording();
        }
    }

    /**
     * Does nothing while recording. Otherwise it cancels a pending delete without removing the
     * segment, stops the 102 loop, and begins the ring expansion and blink. Without a progress
     * listener it queues the 101 tick; on the UI thread that tick runs only after startTime is set
     * below.
     */
    public void startRecording() {
        if (recording) return;

        uiHandler.removeMessages(102);

        subRecordFlag = true;
        startRadiusAnimation();

        this.colorIndex = 0;
        this.pendingDelete = false;
        this.recording = true;

        startBlink();

        this.currentSweep = 0;

        if (progressListener != null) {
            progressListener.onRecordStart();
        } else {
            uiHandler.sendEmptyMessage(101);
        }

        this.startTime = System.currentTimeMillis();
    }

    /**
     * Does nothing unless recording. A segment shorter than 200 ms is not ended yet; the call
     * retries after the remaining time plus 1 ms. For example, a release at 80 ms retries after
     * 121 ms, so every stored segment lasts more than 200 ms.
     */
    private void finishSegment() {
        if (!recording) {
            return;
        }

        long segmentDuration = System.currentTimeMillis() - startTime;

        if (segmentDuration > 200) {
            // Stops the expansion where it is. The ring keeps that size until reset, a confirmed
            // delete or a relayout.
            if (radiusAnimator != null) {
                radiusAnimator.cancel();
                radiusAnimator = null;
            }

            this.recording = false;
            this.currentSweep = 0;

            if (progressListener != null) {
                progressListener.onRecordStop();
            } else {
                // For example, 6000 ms with maxDuration 300000 gives 7.2 degrees.
                float segmentAngle = (segmentDuration * 360) / maxDuration;

                segmentAngles.add(segmentAngle);

                uiHandler.removeMessages(101);
            }

            stopAnimations();
            invalidate();

            // Sets lastTouchTime 400 ms in the past, so the 500 ms touch guard lets the next press
            // through after 100 ms.
            lastTouchTime = System.currentTimeMillis() - 500 + 100;
        } else {
            uiHandler.postDelayed(this::finishSegment, 201 - segmentDuration);
        }
    }

    /**
     * Ending the scale set fires its onAnimationEnd, which clears the record icon; the blink is
     * cleared from the indicator.
     */
    private void stopAnimations() {
        if (animEnabled && scaleAnimatorSet != null &&
                (scaleAnimatorSet.isStarted() || scaleAnimatorSet.isRunning())) {
            scaleAnimatorSet.end();
        }

        if (indicatorView != null) {
            indicatorView.clearAnimation();
        }
    }

    private void startBlink() {
        if (animEnabled && scaleAnimatorSet != null && !scaleAnimatorSet.isRunning()) {
            scaleAnimatorSet.start();
        }

        if (indicatorView != null) {
            indicatorView.startAnimation(blinkAnimation);
        }
    }

    private void startRadiusAnimation() {
        // The animating flag stops overlapping starts from stacking animators. It clears when the
        // animator ends, which also happens after a cancel.
        if (animating) return;

        animating = true;

        radiusAnimator = ValueAnimator.ofFloat(0f, 1f);
        radiusAnimator.setDuration(300);
        radiusAnimator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();

            applyRadiusFraction(fraction);
            invalidate();
        });

        radiusAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        radiusAnimator.start();
    }

    /**
     * Interpolates between the idle ring and one as wide as the view: the radius goes from
     * baseRadius/2 to centerX and the stroke from 4dp to 6dp. With density 2, a 200 px view width
     * and a factor of 0.5, radius is 72 + 28 × 0.5 = 86, stroke is 10 px and innerRadius is 81.
     */
    private void applyRadiusFraction(float factor) {
        radius = baseRadius / 2f + (centerX - baseRadius / 2f) * factor;
        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics())
                + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()) * factor;

        strokeHalf = strokeWidth / 2f;
        innerRadius = radius - strokeHalf;

        bgPaint.setStrokeWidth(strokeWidth);
        progressPaint.setStrokeWidth(strokeWidth);

        arcRect.set(-radius + strokeHalf, -radius + strokeHalf, radius - strokeHalf, radius - strokeHalf);
    }

    /**
     * Reschedules a tick 150 ms later. Message 101 passes false, so its loop ends once recording
     * is false; message 102 passes true.
     */
    private void sendDelayedMessage(int msgId, boolean alwaysSend) {
        if (alwaysSend || recording) {
            uiHandler.sendEmptyMessageDelayed(msgId, 150);
        }
    }

    /**
     * Replaces all finished segment angles from durations in microseconds, since the maxDuration
     * milliseconds are scaled by 1000. With maxDuration 300000 one degree is about 833333 µs, so a
     * 5000000 µs segment sweeps 6 degrees. The label shows the total in whole seconds, truncated,
     * so 5900000 µs reads 5s. An empty list resets the view.
     */
    public synchronized void setSegments(ArrayList<Long> segments, final TextView label, final boolean animate) {
        if (waitingLayout) {
            schedulePendingUpdate(segments, label);
            return;
        }

        long totalMicros = 0;

        for (Long segment : segments) {
            totalMicros += segment;
        }

        float maxDurationMicros = 1000.0F * this.maxDuration;

        segmentAngles.clear();

        float microsPerDegree = maxDurationMicros / 360.0F;

        for (Long segment : segments) {
            float sweep = segment / microsPerDegree;
            segmentAngles.add(sweep);
        }

        label.setText(totalMicros / 1000L / 1000L + "s");

        if (segmentAngles.size() == 0) {
            reset();
        } else {
            invalidate();
        }
    }

    /**
     * Removing the previous runnable first means only the latest list is applied, 300 ms after the
     * last deferred call.
     */
    private void schedulePendingUpdate(final ArrayList<Long> segments, final TextView label) {
        removeCallbacks(pendingUpdate);

        pendingUpdate = () -> setSegments(segments, label, true);

        postDelayed(pendingUpdate, 300);
    }
}

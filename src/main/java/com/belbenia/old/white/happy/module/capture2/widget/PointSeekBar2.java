/*
 * Hosts a PointSeekBar and a BottomArrowTextView tip, and puts the tip above the thumb as the
 * progress changes. All touches on the layout go to the seek bar, and a touch near the fixed point
 * snaps onto it. The tip fades out two seconds after a drag ends or after showTip, driven by two
 * handler messages. A ProgressObserver supplies the tip text and is told of each progress change
 * and each release.
 */
package com.belbenia.old.white.happy.module.capture2.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.butterflies.shopping.util.DensityUtil;
import com.belbenia.old.white.happy.core.listener.SimpleSeekBarListener;
import com.belbenia.old.white.happy.common.widget.BottomArrowTextView;
import com.sweet.foryou.camera.R;

public class PointSeekBar2 extends LinearLayout {
    private PointSeekBar seekBar;
    private BottomArrowTextView tipView;

    /**
     * Message 112 clears any running tip animation and schedules 111 after 2000 ms. Message 111
     * fades the tip out over 300 ms and hides it unless it is already invisible. Senders remove
     * both messages before sending 112, so at most one fade is pending from that path.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    if (tipView.getVisibility() != View.INVISIBLE) {
                        AlphaAnimation animationSet = new AlphaAnimation(1, 0);
                        animationSet.setInterpolator(new AccelerateDecelerateInterpolator());
                        animationSet.setDuration(300);
                        tipView.startAnimation(animationSet);
                        tipView.setVisibility(View.INVISIBLE);
                    }
                    break;
                case 112:
                    tipView.clearAnimation();
                    handler.sendEmptyMessageDelayed(111, 2000);
                    break;
            }
            return false;
        }
    });

    private int progressValue;
    /**
     * This is 10 dp in pixels, computed in init. On a density of 3 it is 30 px.
     */
    private float snapThreshold;
    private ProgressObserver observer;

    public PointSeekBar2(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setWillNotDraw(false);
        snapThreshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                10, getResources().getDisplayMetrics());
        setOrientation(VERTICAL);
        DensityUtil.dpToPx(35.0F);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    /**
     * formatText defaults to the plain number, so 42 becomes "42". If it returns null or an empty
     * string, the tip keeps its previous text.
     */
    public abstract static class ProgressObserver {
        public String formatText(int progress) {
            return String.valueOf(progress);
        }

        public abstract void onProgressUpdate(SeekBar seekBar, int progress, boolean fromUser);

        public void onTrackingStopped(SeekBar seekBar) {

        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children are found by id only here. Until inflation finishes they are null, and
        // methods such as getProgress or setMax would throw.
        tipView = findViewById(R.id.tv_bottom_arrow);
        seekBar = findViewById(R.id.view_point_seek_bar);
        seekBar.setOnSeekBarChangeListener(new SimpleSeekBarListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressValue = progress;
                if (fromUser) {
                    if (tipView.getVisibility() != View.VISIBLE) {
                        tipView.setVisibility(View.VISIBLE);
                    }
                    // The tip is centred over the thumb's share of the padded track, assuming a
                    // range of 0 to 100. For example, with a width of 300, padding of 20 each
                    // side, progress 50 and a tip 80 wide: 260*50/100 = 130, plus 20 gives 150,
                    // minus 40 gives x = 110.
                    float x = seekBar.getWidth() - seekBar.getPaddingStart() - seekBar.getPaddingEnd();
                    x = x * progress / 100;
                    x += seekBar.getPaddingStart();
                    x -= tipView.getWidth() / 2f;
                    tipView.setX(x);
                    if (observer != null) {
                        String tipText = observer.formatText(progress);
                        if (!TextUtils.isEmpty(tipText)) {
                            tipView.setText(tipText);
                        }
                    }
                }
                // The observer hears every change, including calls to setCurrentProgress, while
                // the tip moves only for user changes.
                if (observer != null) {
                    observer.onProgressUpdate(seekBar, progress, fromUser);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                super.onStartTrackingTouch(seekBar);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                super.onStopTrackingTouch(seekBar);
                // Releasing the thumb restarts the hide cycle, so the tip stays visible for 2000
                // ms from the last release.
                handler.removeMessages(111);
                handler.removeMessages(112);
                handler.sendEmptyMessage(112);
                if (observer != null) {
                    observer.onTrackingStopped(seekBar);
                }
            }
        });
        // Forwards touches to the seek bar, snapping to the fixed point when close enough.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Y is pinned to the seek bar's vertical centre, so a touch at any height in this
                // layout still lands on the bar. X is shifted into the bar's coordinates and
                // clamped to 0 through its width.
                Rect hitRect = new Rect();
                seekBar.getHitRect(hitRect);
                float newTouchY = hitRect.top + hitRect.height() / 2f;
                float newTouchX = event.getX() - hitRect.left;
                if (newTouchX < 0) {
                    newTouchX = 0f;
                } else if (newTouchX > hitRect.width()) {
                    newTouchX = hitRect.width();
                }
                int paddingStart = seekBar.getPaddingStart();
                int paddingEnd = seekBar.getPaddingEnd();
                // This is the fixed point's pixel position, with getFixProgressBar scaled across
                // the padded track. With a threshold of 30 and thumbX = 150, a touch at 170
                // becomes 150, while a touch at 190 is left unchanged.
                float thumbX = paddingStart + (hitRect.width() - paddingStart - paddingEnd) * seekBar.getFixProgressBar();
                if (Math.abs(thumbX - newTouchX) <= snapThreshold) {
                    newTouchX = thumbX;
                }
                // The rebuilt event keeps the original timing and action, so the seek bar sees a
                // consistent down, move and up sequence at the adjusted coordinates.
                MotionEvent newEvent = MotionEvent.obtain(event.getDownTime(),
                        event.getEventTime(),
                        event.getAction(),
                        newTouchX,
                        newTouchY,
                        event.getMetaState());
                return seekBar.onTouchEvent(newEvent);
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event keeps children from handling touches themselves, so the touch
        // listener above receives each one.
        return true;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        // Becoming visible restarts the hide cycle, so a tip that is showing fades 2000 ms later.
        if (visibility == View.VISIBLE) {
            handler.removeMessages(111);
            handler.removeMessages(112);
            handler.sendEmptyMessage(112);
        }
        super.onVisibilityChanged(changedView, visibility);
    }

    public void setCurrentProgress(@IntRange(from = 0, to = 100) int progress) {
        seekBar.setProgress(progress);
    }

    public void setFixProgress(float fix) {
        seekBar.setFixProgress(fix);
    }

    public void setMax(int max) {
        seekBar.setMax(max);
    }

    public void setObserver(ProgressObserver observer) {
        this.observer = observer;
    }

    public void setTextColorType(int type) {
        tipView.setTextColorType(type);
        seekBar.setTextColorType(type);
    }

    public void hideTip() {
        if (tipView != null) {
            tipView.setVisibility(View.INVISIBLE);
        }
    }

    public void cancelTipMessages() {
        handler.removeMessages(111);
        handler.removeMessages(112);
        // The null-token call removes every pending message and callback on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    // 回到初始状态：进度归零、去掉默认值标记、隐藏提示
    public void reset() {
        // Pending messages are cleared first so that a queued 112 or 111 cannot act on the tip
        // after it is hidden.
        cancelTipMessages();
        hideTip();
        seekBar.setFixProgress(-1f);
        seekBar.setProgress(0);
    }

    public void applyWhiteTheme() {
        seekBar.setWhiteTheme();
    }

    public void showTip(int progress) {
        handler.removeMessages(111);
        handler.removeMessages(112);
        // observer must be set before calling this; unlike the listener path, there is no null
        // check here.
        String tipText = observer.formatText(progress);
        if (!TextUtils.isEmpty(tipText)) {
            tipView.setText(tipText);
            // A width of 0 means the view has not been laid out yet. A one-shot layout listener
            // removes itself and retries showTip once sizes exist.
            if (getWidth() == 0) {
                addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        removeOnLayoutChangeListener(this);
                        showTip(progress);
                    }
                });
                return;
            }
            float x = seekBar.getWidth() - seekBar.getPaddingStart() - seekBar.getPaddingEnd();
            x = x * progress / 100;
            x += seekBar.getPaddingStart();
            x -= tipView.getWidth() / 2f;
            tipView.setX(x);
            if (tipView.getVisibility() != View.VISIBLE) {
                tipView.setVisibility(View.VISIBLE);
            }
            // After the tip is shown, this starts the same 2000 ms fade used after a drag.
            handler.sendEmptyMessage(112);
        }
    }
}

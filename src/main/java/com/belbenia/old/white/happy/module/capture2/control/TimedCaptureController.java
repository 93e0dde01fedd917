/*
 * Base for recording controllers that report elapsed time. onCaptureStart records a start time and
 * starts a message 111 that reschedules itself every 100 ms; each one computes the elapsed
 * milliseconds and calls onTick. onCaptureStop cancels the loop and, on the first stop after a
 * start, sends one last tick and notifies the activity. The paused flag keeps repeated stops from
 * doing this twice, and onReset drops all pending messages.
 */
package com.belbenia.old.white.happy.module.capture2.control;

import android.os.Handler;
import android.os.Message;

import com.belbenia.old.white.happy.module.capture2.control.base.CaptureHost;
import com.belbenia.old.white.happy.module.capture2.control.base.CapturePresenterBase;

/**
 * Timed Capture Controller
 */
public abstract class TimedCaptureController extends CapturePresenterBase {
    protected float[] speedOptions;
    private long elapsed;
    private long startTime;
    private Handler tickHandler;
    private boolean paused;


    public TimedCaptureController(CaptureHost host) {
        super(host);
        paused = false;
        // Speed multipliers; subclasses start recording with index 1, which is 1.0.
        speedOptions = new float[]{0.5F, 1.0F, 2.0F};
        tickHandler = new Handler(new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                if (msg.what == 111) {
                    elapsed = System.currentTimeMillis() - startTime;
                    // Removing before re-sending keeps at most one tick pending.
                    tickHandler.removeMessages(111);
                    tickHandler.sendEmptyMessageDelayed(111, 100L);
                    onTick(elapsed);
                }

                // Returning false lets the Handler's own handleMessage run as well.
                return false;
            }
        });
    }

    public void onReset() {
        super.onReset();
        tickHandler.removeMessages(111);
        tickHandler.removeCallbacksAndMessages(null);
    }

    public void onCaptureStart(int mode) {
        super.onCaptureStart(mode);
        paused = false;
        startTime = System.currentTimeMillis();
        tickHandler.sendEmptyMessageDelayed(111, 100L);
    }

    public void onCaptureStop() {
        super.onCaptureStop();
        if (paused) {
            tickHandler.removeMessages(111);
        } else {
            paused = true;
            host.getCaptureActivity().onRecordStopped();
            tickHandler.removeMessages(111);
            // The final elapsed time is measured at stop. For example, a start at 10,000 ms and a
            // stop at 12,340 ms give onTick(2340).
            elapsed = System.currentTimeMillis() - startTime;
            onTick(elapsed);
        }
    }

    protected abstract void onTick(long duration);

    /**
     * Mode 2 is always used to start timed captures.
     */
    public void start() {
        onCaptureStart(2);
    }
}

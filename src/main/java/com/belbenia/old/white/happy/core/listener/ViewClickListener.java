package com.belbenia.old.white.happy.core.listener;

import android.view.View;

public abstract class ViewClickListener implements View.OnClickListener {

    /**
     * Static, so one accepted click on any listener blocks every listener for the interval.
     */
    private static long lastClickTime; // 上次点击的时间
    private int clickIntervalMillis = 1000;

    /**
     * Checks the click interval and records the time of an accepted click.
     * @param intervalMillis minimum time between two accepted clicks
     * @return true if more than intervalMillis have passed since the last accepted click.
     */
    public static boolean isIntervalElapsed(int intervalMillis) {
        long time = System.currentTimeMillis();
        // Strictly greater: after an accepted click at t=0, a click at t=1000 is rejected and one
        // at t=1001 is accepted. Rejected clicks don't move the window.
        if (time - lastClickTime > intervalMillis) {
            lastClickTime = time;
            return true;
        }

        return false;
    }

    public static boolean isClickAllowed(int intervalMillis) {
        return isIntervalElapsed(intervalMillis);
    }

    public static void reset() {
        lastClickTime = 0L;
    }

    @Override
    public void onClick(View view) {
		if (isIntervalElapsed(clickIntervalMillis)) {
			onSingleClick(view);
		}
	}
	
	public void onSingleClick(View view) {
		onViewClick(view);
	}

	public void onViewClick(View view) {

	}
}

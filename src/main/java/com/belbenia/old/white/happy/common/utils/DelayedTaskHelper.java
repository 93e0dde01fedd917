/*
 * A main-thread Handler that holds its callback and the contexts of posted tasks only weakly, and
 * skips delivery when the referent has been collected or is an Activity that is finishing or
 * destroyed. Messages go to handleMessage, which forwards to the callback; tasks given to
 * postDelayed(Context, …) or postIfAlive are wrapped in a Runnable that checks the context when it
 * runs.
 */
package com.belbenia.old.white.happy.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 主线程 Handler：弱引用回调对象，页面已销毁时不再回调 / 执行任务
 */
public class DelayedTaskHelper extends Handler {

    public interface HandlerCallback {
        void handleMessage(Message msg);
    }

    private final WeakReference<HandlerCallback> callbackRef;

    public DelayedTaskHelper() {
        this(null);
    }

    public DelayedTaskHelper(HandlerCallback callback) {
        super(Looper.getMainLooper());
        // Weak, so pending messages do not keep the callback alive; with the no-argument
        // constructor the referent is null and every message is dropped.
        callbackRef = new WeakReference<>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        HandlerCallback callback = callbackRef.get();
        if (callback == null) {
            return;
        }
        // Only Activity callbacks are checked for a finished state; any other callback is
        // delivered as long as it is still reachable.
        if (callback instanceof Context && isGone((Context) callback)) {
            return;
        }
        callback.handleMessage(msg);
    }

    /** 延迟执行，context 为已结束的 Activity 时跳过 */
    public void postDelayed(Context context, final Runnable task, long delayMillis) {
        // The context is checked when the task runs, not when it is posted, so an activity that
        // finishes during the delay has its task skipped.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                Context ctx = contextRef.get();
                if (ctx == null || isGone(ctx)) {
                    return;
                }
                task.run();
            }
        }, delayMillis);
    }

    public void postIfAlive(Activity activity, Runnable task) {
        // A zero delay still goes through the queue, so the task runs on a later loop pass, not
        // synchronously.
        postDelayed(activity, task, 0L);
    }

    private static boolean isGone(Context context) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }
}

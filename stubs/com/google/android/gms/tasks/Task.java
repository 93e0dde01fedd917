// Stand-in for com.google.android.gms.tasks.Task (Play services tasks, not served), with the obfuscated
// member the app calls: p() = isSuccessful(). Listeners run on the main thread, as in Play services;
// a listener added after completion runs too.
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Object lock = new Object();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private boolean complete;
    private TResult result;
    private Exception exception;

    /** isSuccessful */
    public boolean p() {
        synchronized (lock) {
            return complete && exception == null;
        }
    }

    /** isSuccessful (the name the ad SDK calls) */
    public boolean isSuccessful() {
        return p();
    }

    public boolean isComplete() {
        synchronized (lock) {
            return complete;
        }
    }

    public TResult getResult() {
        synchronized (lock) {
            // An unfinished task returns null here; Play services throws IllegalStateException
            // then, and RuntimeExecutionException, not IllegalStateException, for a failed task.
            if (exception != null) {
                throw new IllegalStateException(exception);
            }
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        whenDone(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    public Task<TResult> addOnFailureListener(final OnFailureListener listener) {
        whenDone(new Runnable() {
            @Override
            public void run() {
                Exception e = getException();
                if (e != null) {
                    listener.onFailure(e);
                }
            }
        });
        return this;
    }

    /** Completes the task with a result (what TaskCompletionSource.setResult does). */
    public void setResult(TResult value) {
        finish(value, null);
    }

    /** Completes the task with a failure (what TaskCompletionSource.setException does). */
    public void setException(Exception e) {
        finish(null, e);
    }

    private void finish(TResult value, Exception e) {
        List<Runnable> toRun;
        synchronized (lock) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = e;
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable r : toRun) {
            mainHandler.post(r);
        }
    }

    private void whenDone(Runnable r) {
        synchronized (lock) {
            if (!complete) {
                pending.add(r);
                return;
            }
        }
        mainHandler.post(r);
    }
}

/*
 * Thin wrapper over utilcode's ThreadUtils. execute runs a Task subclass on its IO thread pool,
 * and isMainThread tells callers which thread they are on.
 */
package com.butterflies.shopping.util;

import com.blankj.utilcode.util.ThreadUtils;

/**
 * 后台线程执行任务，结果回到主线程
 */
public final class AsyncTaskUtils {

    private AsyncTaskUtils() {
    }

    /**
     * 后台任务：doInBackground 在工作线程执行，onSuccess / onFail / onCancel 回到主线程
     */
    public abstract static class Task<T> extends ThreadUtils.SimpleTask<T> {
    }

    public static <T> void execute(Task<T> task) {
        ThreadUtils.executeByIo(task);
    }

    public static boolean isMainThread() {
        return ThreadUtils.isMainThread();
    }
}

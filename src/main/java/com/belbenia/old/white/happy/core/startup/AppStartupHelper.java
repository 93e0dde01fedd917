/*
 * Runs deferred startup work once per process. init sets a static flag and registers an idle
 * handler on the calling thread's queue. When that queue first goes idle, the handler hands the
 * temp-file cleanup to a background pool.
 */
package com.belbenia.old.white.happy.core.startup;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.MessageQueue;

import com.belbenia.old.white.happy.common.utils.FileSizeUtils;
import com.belbenia.old.white.happy.common.utils.Logger;

/**
 * 首页出现后的延后启动工作：等主线程空闲后（首页已画出）再做，且每个进程只做一次。
 * 目前是清理上一次会话遗留的编辑临时图片。
 */
public class AppStartupHelper {

    /**
     * Read and set only inside the synchronized init, so later calls, from any activity, are
     * ignored.
     */
    private static boolean started;

    public static synchronized void init(final Activity activity) {
        if (started || activity == null) {
            return;
        }
        started = true;
        // Looper.myQueue belongs to the calling thread, so init has to run on a thread that has a
        // looper, such as the main thread.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Failures are only logged, so a cleanup error never reaches the app.
                        try {
                            FileSizeUtils.clearTemp();
                        } catch (Exception e) {
                            Logger.log("AppStartupHelper clearTemp failed: " + e);
                        }
                    }
                });
                // Returning false removes the handler after its first run.
                return false;
            }
        });
    }
}

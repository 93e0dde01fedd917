/*
 * Lazily creates and caches two executors, a general pool and a single-thread executor, both built
 * with NamedThreadFactory. Each getter creates its executor on the first call and returns the same
 * one afterwards.
 */
package com.renrafen.exercises.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Description： 统一管理线程池<br>
 * ThreadPoolExecutor
 * ExecutorService
 */

public class ThreadPools {
    private static final int cpuCount = Runtime.getRuntime().availableProcessors();

    /**
     * The CPU count minus one, clamped to 2..4: 1 or 2 CPUs give 2, 4 CPUs give 3, and 8 CPUs give
     * 4.
     */
    private static final int corePoolSize = Math.max(2, Math.min(cpuCount - 1, 4));
    /**
     * Twice the CPU count plus one; 8 CPUs give 17.
     */
    private static final int maxPoolSize = cpuCount * 2 + 1;

    private static ExecutorService threadPool = null;
    private static ExecutorService singleExecutor = null;

    public static ExecutorService getThreadPool() {
        if(threadPool == null) {
            // The queue is unbounded, so once core threads are busy new tasks wait in it and the
            // pool stays at corePoolSize. Threads beyond that are added only if the queue refuses
            // a task.
            threadPool = new ThreadPoolExecutor(
                    corePoolSize,
                    maxPoolSize,
                    60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(),
                    new NamedThreadFactory()
            );
        }

        return threadPool;
    }

    public static String getThreadNamePrefix() {
        return "nad_"; //nox ad
    }

    public static ExecutorService getSingleThreadExecutor(){
        if(singleExecutor == null) {
            singleExecutor = Executors.newSingleThreadExecutor(new NamedThreadFactory());
        }
        return singleExecutor;
    }
}

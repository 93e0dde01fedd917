/*
 * Builds threads named from the ThreadPools prefix plus a process-wide factory counter and a
 * per-factory thread counter. It resets each thread to non-daemon with normal priority.
 */
package com.renrafen.exercises.core;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Description： 线程池名称设置
 */

public class NamedThreadFactory implements ThreadFactory {
    private static final AtomicInteger poolNumber = new AtomicInteger(1); //线程工厂计数器

    private final ThreadGroup group; //线程所属线程组,可以统一设置参数

    private final AtomicInteger threadNumber = new AtomicInteger(1);

    private final String namePrefix; //每个线程工厂生产的线程前缀


    /**
     * 构造
     */
    public NamedThreadFactory() {
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();

        // Each factory takes the next pool number, so the first factory's threads are
        // nad_1-thread-1, nad_1-thread-2, and the next factory's start at nad_2-thread-1.
        namePrefix =
                ThreadPools.getThreadNamePrefix()
                        + poolNumber.getAndIncrement()
                        + "-thread-";
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // A stack size of 0 requests no particular size. New threads inherit daemon status and
        // priority from the creating thread, which is why both are reset below.
        Thread thread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0);
        //创建线程时,可以统一设置其优先级, 统一判断是否异常 设置其所属线程组 名称设置 ..
        if (thread.isDaemon()) {
            thread.setDaemon(false);  // 非后台ThreadFactory
        }
        if (thread.getPriority() != Thread.NORM_PRIORITY) {
            thread.setPriority(Thread.NORM_PRIORITY);
        }
        return thread;
    }




}

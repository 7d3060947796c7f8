/*
 * Keeps one shared cached thread pool in a static field: initExecutorService creates it when it is
 * absent or shut down, submit hands tasks to it, and shoutDown stops new tasks.
 */
package com.syravik.one.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池的管理类
 */
public class ThreadUtil {
    private static ExecutorService executorService;//线程池

    public static void initExecutorService() {
        if (executorService == null || executorService.isShutdown()) {
            executorService = Executors.newCachedThreadPool();
        }
    }

    /**
     * 提交任务
     */
    public static Future<?> submit(Runnable task) {
        // initExecutorService must have run first, because until then the field is null and this
        // call throws NullPointerException.
        return executorService.submit(task);
    }

    /**
     * 关闭线程池
     */

    public static void shoutDown() {
        executorService.shutdown();
    }

    public static void sleep9s() {
        try {
            // Blocks the calling thread for 9000 ms; an interrupt ends the wait early and is only
            // printed.
            Thread.sleep(9000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

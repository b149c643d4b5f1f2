/*
 * Singleton that runs background Runnables on a lazily created fixed pool of three threads.
 */
package com.allaria.globalexchange.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务线程池.
 */
public class ThreadUtil {

    private static ThreadUtil instance;

    private ExecutorService executor;

    private ThreadUtil() {
    }

    public static synchronized ThreadUtil getInstance() {
        if (instance == null) {
            instance = new ThreadUtil();
        }
        return instance;
    }

    public synchronized void submitTask(Runnable task) {
        // The pool is made on first use and made again after shutdown, so tasks submitted after
        // shutdown still run.
        if (executor == null || executor.isShutdown()) {
            executor = Executors.newFixedThreadPool(3);
        }
        executor.submit(task);
    }

    public synchronized void shutdown() {
        if (executor != null) {
            // shutdown lets queued and running tasks finish but refuses new ones until submitTask
            // builds a fresh pool.
            executor.shutdown();
        }
    }
}

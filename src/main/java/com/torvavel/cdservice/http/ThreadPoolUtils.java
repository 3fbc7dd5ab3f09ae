/*
 * Runs tasks on one shared static pool with 5 core threads, a maximum of 100 threads and a 10-slot
 * queue. Once 5 threads are busy, new tasks wait in the queue, and extra threads start only after
 * the queue is full. Idle extra threads live 10000 seconds, and thread names carry an increasing
 * counter.
 */
package com.torvavel.cdservice.http;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtils {
    private static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(10);
    private static ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger counter = new AtomicInteger();

        public Thread newThread(Runnable r) {
            return new Thread(r, "myThreadPool thread:" + counter.getAndIncrement());
        }
    };
    private static ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 100, 10000, TimeUnit.SECONDS, workQueue, threadFactory);
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}

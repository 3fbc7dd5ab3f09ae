/*
 * Finishes the given Activity once five minutes pass without a call to onActivity. Each call
 * cancels the pending finish and schedules a fresh one on a single daemon thread. cancel stops the
 * countdown and shuts that thread down; a shut-down executor rejects any later schedule, so
 * onActivity must not be called after cancel.
 */
package com.torvavel.cdservice.module.scan;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 扫码界面长时间无操作（5 分钟内没有解码）时关闭界面，省电。
 */
public final class InactivityTimer {

    /**
     * 5 * 60 = 300 seconds from the last onActivity call.
     */
    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    // A daemon thread, so a pending countdown does not by itself keep the process
                    // alive.
                    thread.setDaemon(true);
                    return thread;
                }
            });
    private final Activity activity;
    private ScheduledFuture<?> inactivityFuture;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        // The countdown starts as soon as the timer is built.
        onActivity();
    }

    /**
     * 有操作时重新计时。
     */
    public void onActivity() {
        // Cancelling first keeps at most one finish pending at a time.
        cancelFuture();
        inactivityFuture = executor.schedule(new Runnable() {
            @Override
            public void run() {
                // Runs on the timer thread, not on the main thread.
                activity.finish();
            }
        }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
    }

    private void cancelFuture() {
        if (inactivityFuture != null) {
            // true also interrupts the task if it is already running.
            inactivityFuture.cancel(true);
            inactivityFuture = null;
        }
    }

    /**
     * 停止计时并关闭线程。
     */
    public void cancel() {
        cancelFuture();
        executor.shutdown();
    }
}

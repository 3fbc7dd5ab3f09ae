/*
 * Process-wide registry and thread pool for download tasks. addTask stores each task by id and
 * runs it on the executor, while pause, resume and cancel look tasks up by id and act on them.
 * Cancel also removes the entry, which is how AppDownLoadService clears finished tasks.
 * isTaskDuplicate compares URLs across all held tasks.
 */
package com.torvavel.cdservice.download;

import android.util.Log;

import java.util.HashMap;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DownLoadManager {
    private static final String LOG_TAG = DownLoadManager.class.getSimpleName();

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Pool sizes scale with cores: 4 cores give 5 core threads and at most 9.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private static final int MAX_POOL_SIZE = CPU_COUNT * 2 + 1;

    private static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, "DownLoadTask #" + threadNumber.getAndIncrement());
        }
    };
    /**
     * Bounded to 128 waiting tasks. ThreadPoolExecutor adds threads beyond the core size only when
     * this queue is full, and rejects with an exception once both queue and maximum threads are
     * full.
     */
    private static final BlockingQueue<Runnable> WORK_QUEUE = new LinkedBlockingQueue<Runnable>(128);

    private static DownLoadManager instance = null;
    private ThreadPoolExecutor executor = null;
    private HashMap<Integer, DownLoadTask> taskMap = new HashMap<>();

    private DownLoadManager() {
        // Idle threads above the core size end after 15 seconds.
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, 15, TimeUnit.SECONDS, WORK_QUEUE, THREAD_FACTORY);
    }

    public synchronized static  DownLoadManager getInstance() {
        if (instance == null) {
            instance = new DownLoadManager();
        }
        return instance;
    }

    /* 添加任务 */
    public void addTask(DownLoadTask downLoadTask) {
        // A repeated id is only logged, so the first task with that id keeps running.
        if (!taskMap.containsKey(downLoadTask.getId())) {
            taskMap.put(downLoadTask.getId(), downLoadTask);
            executor.execute(downLoadTask);
        } else {
            Log.i(LOG_TAG, "DownLoadTask id=" + downLoadTask.getId() + " 已经添加到下载队列中...");

        }
    }

    public void pauseTask(int id) {
        if (taskMap.containsKey(id)) {
            taskMap.get(id).pause();
        }
    }

    public void resumeTask(int id) {
        if (taskMap.containsKey(id)) {
            taskMap.get(id).resume();
        }
    }

    public void cancelTask(int id) {
        if (taskMap.containsKey(id)) {
            taskMap.get(id).cancel();
            taskMap.remove(id);
        }
    }

    public boolean isTaskDuplicate(DownLoadTask task) {
        for (int id : taskMap.keySet()) {
            if (taskMap.get(id).getUrl().equals(task.getUrl())) {
                return true;
            }
        }
        return false;
    }
}

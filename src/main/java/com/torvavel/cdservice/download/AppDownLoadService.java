/*
 * Runs download tasks inside a bound service: the binder registers this service, a new per-task
 * DownLoadNotification and the caller's listener on each task, then hands the task to the
 * DownLoadManager singleton. Of the callbacks, only start and finish do work here: they count
 * started tasks and stop the service when that count returns to zero.
 */
package com.torvavel.cdservice.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class AppDownLoadService extends Service implements DownLoadTask.DownLoadListener{
    /**
     * Raised in onTaskStart and lowered in onTaskFinished; reaching zero ends the service.
     */
    private int activeTaskCount = 0;//活动任务,在通知栏中的任务

    @Override
    public void onTaskPrepare(DownLoadTask downLoadTask) {

    }

    @Override
    public void onTaskStart(DownLoadTask downLoadTask) {
        activeTaskCount++;

    }

    @Override
    public void onTaskRunning(DownLoadTask downLoadTask) {

    }

    @Override
    public void onTaskUpdate(DownLoadTask downLoadTask) {

    }

    @Override
    public void onTaskProgress(DownLoadTask downLoadTask) {

    }

    @Override
    public void onTaskPause(DownLoadTask downLoadTask) {

    }

    @Override
    public void onTaskCancel(DownLoadTask downLoadTask) {

    }

    @Override
    public void onTaskSuccess(DownLoadTask downLoadTask) {

    }

    @Override
    public void onTaskError(DownLoadTask downLoadTask, Exception e) {

    }

    @Override
    public void onTaskFinished(DownLoadTask downLoadTask) {
        // Dropping the finished task from the manager lets the same URL be queued again. With two
        // started tasks, the first finish leaves 1 and the service keeps running.
        activeTaskCount--;
        DownLoadManager.getInstance().cancelTask(downLoadTask.getId());
        if(activeTaskCount == 0){
            stopSelf();
        }
    }

    class DownLoadServiceBinder  extends Binder {
        /**
         * Each task gets its own DownLoadNotification because that object holds one task's builder
         * and action intents.
         */
        public void startTask(DownLoadTask downLoadTask,DownLoadInfo downLoadInfo){
            downLoadTask.addListener(AppDownLoadService.this);
            downLoadTask.addListener(new DownLoadNotification(AppDownLoadService.this));
            downLoadTask.addListener(downLoadInfo.getListener());
            DownLoadManager.getInstance().addTask(downLoadTask);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new DownLoadServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
}

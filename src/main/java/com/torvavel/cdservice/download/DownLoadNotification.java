/*
 * Shows one download task as an ongoing notification keyed by the task id and redraws it as task
 * callbacks arrive. onTaskStart must run first. It fetches the NotificationManager, builds the
 * pause, resume and cancel broadcast intents for DownLoadActionReceiver, and creates the builder
 * that the update, progress and prepare callbacks then change in place. Running, pause, success
 * and error replace the builder to change text and buttons. Cancel removes the notification, and a
 * successful finish removes it after one minute.
 */
package com.torvavel.cdservice.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.torvavel.cdservice.R;

import java.util.Timer;
import java.util.TimerTask;

public class DownLoadNotification implements DownLoadTask.DownLoadListener{
    private Context context;
    private NotificationCompat.Builder builder;

    private NotificationManager notificationManager;
    /**
     * Created once per task in onTaskStart and reused by every later rebuild, so the buttons
     * always carry this task's id.
     */
    private PendingIntent pausePendingIntent;
    private PendingIntent resumePendingIntent;
    private PendingIntent cancelPendingIntent;
    private PendingIntent contentPendingIntent;
    private Intent contentIntent = null;



    public DownLoadNotification(Context context) {
        this.context = context;
    }

    @Override
    public void onTaskStart(DownLoadTask downLoadTask) {
        // Fetched here rather than in the constructor; every later callback relies on this call
        // having run.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        pausePendingIntent=DownLoadActionReceiver.createActionIntent(context, DownLoadActionReceiver.ACTION_TYPE.PAUSE_TASK,downLoadTask.getId());
        resumePendingIntent=DownLoadActionReceiver.createActionIntent(context, DownLoadActionReceiver.ACTION_TYPE.RESUME_TASK,downLoadTask.getId());
        cancelPendingIntent=DownLoadActionReceiver.createActionIntent(context, DownLoadActionReceiver.ACTION_TYPE.CANCEL_TASK,downLoadTask.getId());
        if (null != contentIntent) {
            contentPendingIntent = PendingIntent.getActivity(context, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        builder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(downLoadTask.getTitle())
                .setContentText("准备下载")
                .setProgress(100, 100, true)
                .setContentInfo("0%")
                .addAction(R.drawable.ic_action_coffee, "暂停", pausePendingIntent)
                .addAction(R.drawable.ic_action_cancel, "取消", cancelPendingIntent)
                .setOngoing(true);
        if (null != contentPendingIntent)
            builder.setContentIntent(contentPendingIntent);
        // The task id doubles as notification id, which lets DownLoadActionReceiver cancel it by
        // task id.
        notificationManager.notify(downLoadTask.getId(), builder.build());

    }

    @Override
    public void onTaskRunning(DownLoadTask downLoadTask) {
        // A fresh builder gives a clean action list, so the running state shows pause and stop
        // buttons.
        builder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(downLoadTask.getTitle())
                .setContentText("正在下载")
                .setProgress(100, downLoadTask.getProgress(), false)
                .setContentInfo(downLoadTask.getProgress() + "%")
                .addAction(R.drawable.ic_action_coffee, "暂停", pausePendingIntent)
                .addAction(R.drawable.ic_action_cancel, "停止", cancelPendingIntent)
                .setContentIntent(contentPendingIntent)
                .setOngoing(true);
        notificationManager.notify(downLoadTask.getId(), builder.build());

    }

    @Override
    public void onTaskUpdate(DownLoadTask downLoadTask) {
        // Changes only the bar and percentage on the current builder, keeping its text and
        // actions.
        builder.setProgress(100, downLoadTask.getProgress(), false);
        builder.setContentInfo(downLoadTask.getProgress() + "%");
        notificationManager.notify(downLoadTask.getId(), builder.build());
    }

    @Override
    public void onTaskProgress(DownLoadTask downLoadTask) {
        builder.setProgress(100, downLoadTask.getProgress(), false);
        // Progress updates the speed text and bar but not the percentage set by onTaskUpdate.
        builder.setContentText("下载速度:" + downLoadTask.getSpeed());
        notificationManager.notify(downLoadTask.getId(), builder.build());

    }

    @Override
    public void onTaskPause(DownLoadTask downLoadTask) {
        // Swaps the pause button for continue, which sends RESUME_TASK.
        builder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(downLoadTask.getTitle())
                .setContentText("暂停")
                .setProgress(100, downLoadTask.getProgress(), false)
                .setContentInfo(downLoadTask.getProgress() + "%")
                .addAction(R.drawable.ic_action_rocket, "继续", resumePendingIntent)
                .addAction(R.drawable.ic_action_cancel, "停止", cancelPendingIntent)
                .setContentIntent(contentPendingIntent)
                .setOngoing(true);
        notificationManager.notify(downLoadTask.getId(), builder.build());
    }

    @Override
    public void onTaskCancel(DownLoadTask downLoadTask) {
        notificationManager.cancel(downLoadTask.getId());

    }

    @Override
    public void onTaskSuccess(DownLoadTask downLoadTask) {
        // No actions and not ongoing, so the user can swipe the finished notification away.
        builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_action_emo_wink)
                .setContentTitle(downLoadTask.getTitle())
                .setContentText("下载成功")
                .setProgress(100, downLoadTask.getProgress(), false)
                .setOngoing(false);
        notificationManager.notify(downLoadTask.getId(), builder.build());

    }

    @Override
    public void onTaskError(DownLoadTask downLoadTask, Exception e) {
        e.printStackTrace();
        // Without setProgress the bar is dropped; only the last percentage remains as info text.
        builder = new NotificationCompat.Builder(context)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(downLoadTask.getTitle())
                .setContentText("下载失败")
                .setContentInfo(downLoadTask.getProgress() + "%")
                .setContentIntent(contentPendingIntent)
                .setOngoing(false);
        notificationManager.notify(downLoadTask.getId(), builder.build());

    }

    @Override
    public void onTaskFinished(final DownLoadTask downLoadTask) {
        // Only successful tasks are scheduled for removal; other results keep their notification.
        // The Timer cancels itself after its single run so its thread ends.
        if(downLoadTask.getResultStatus() == DownLoadTask.RESULT_STATUS.SUCCESS){
            //在指定时间后,关闭通知
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    notificationManager.cancel(downLoadTask.getId());
                    timer.cancel();
                }
            }, 60*1000);//1分钟
        }
    }

    @Override
    public void onTaskPrepare(DownLoadTask downLoadTask) {
        // Reuses the builder from onTaskStart, changing only its text.
        builder.setContentText("开始下载");
        notificationManager.notify(downLoadTask.getId(), builder.build());
    }
}

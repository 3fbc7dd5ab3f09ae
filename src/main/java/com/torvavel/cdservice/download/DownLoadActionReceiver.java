/*
 * Turns notification button taps into pause, resume or cancel calls on DownLoadManager.
 * createActionIntent packs an action type and a task id into a broadcast PendingIntent aimed at
 * this receiver, and onReceive unpacks them. Cancel also removes the notification, whose id equals
 * the task id.
 */
package com.torvavel.cdservice.download;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Random;

public class DownLoadActionReceiver extends BroadcastReceiver {
    public enum ACTION_TYPE {
        PAUSE_TASK,
        RESUME_TASK,
        CANCEL_TASK
    }

    /**
     * Returns a value from min to max inclusive, since max - min + 1 is the count of possible
     * values; 0..10000000 gives 10000001 choices.
     */
    public static int randomInRange(int min, int max) {
        Random random = new Random();
        return random.nextInt(max - min + 1) + min;
    }

    public static PendingIntent createActionIntent(Context context,ACTION_TYPE actionType,int taskId){
        Intent intent = new Intent(context.getApplicationContext(), DownLoadActionReceiver.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("actionType",actionType);
        intent.putExtra("taskId",taskId);
        // All three intents share the same component, so with equal request codes they would match
        // and FLAG_UPDATE_CURRENT would overwrite the earlier extras. A random code makes such a
        // match unlikely.
        PendingIntent pendingIntent= PendingIntent.getBroadcast(context, randomInRange(0, 10000000), intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        ACTION_TYPE actionType = (ACTION_TYPE)intent.getExtras().getSerializable("actionType");
        int taskId = intent.getExtras().getInt("taskId");
        // A task id of -1 or a missing action type ends handling without effect.
        if(taskId == -1 || actionType == null){
            return;
        }
        switch (actionType) {
            case PAUSE_TASK:
                DownLoadManager.getInstance().pauseTask(taskId);

                break;
            case RESUME_TASK:
                DownLoadManager.getInstance().resumeTask(taskId);
                break;

            case CANCEL_TASK:
                DownLoadManager.getInstance().cancelTask(taskId);
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(taskId);
                break;
            default:
                break;
        }
    }
}

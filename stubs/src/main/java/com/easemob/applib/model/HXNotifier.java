/* Stand-in for the Easemob (环信) demo "applib" library (not served by any registry): new-message notification, vibration and tone. */
package com.easemob.applib.model;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMMessage;

import java.util.HashSet;
import java.util.List;

/**
 * 新消息提醒：在通知栏显示一条通知（多条消息合并为同一个通知），并按设置振动、播放提示音。
 * 通知的标题、图标、文字和点击跳转由 {@link HXNotificationInfoProvider} 提供，返回 null/0 时用默认值。
 */
public class HXNotifier {

    /** 通知栏上新消息通知的 id */
    protected static final int NOTIFY_ID = 341;
    protected static final String CHANNEL_ID = "hx_message";

    protected Context appContext;
    protected NotificationManager notificationManager;
    protected HXNotificationInfoProvider notificationInfoProvider;
    /** 上次振动/响铃时间，一秒内只提醒一次 */
    protected long lastNotifyTime;
    protected int notificationNum;
    protected final HashSet<String> fromUsers = new HashSet<String>();

    /**
     * 提供通知内容，各方法返回 null（图标为 0）时使用默认值。
     */
    public interface HXNotificationInfoProvider {

        String getDisplayedText(EMMessage message);

        String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

        String getTitle(EMMessage message);

        int getSmallIcon(EMMessage message);

        Intent getLaunchIntent(EMMessage message);
    }

    public HXNotifier init(Context context) {
        appContext = context;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return this;
    }

    public void setNotificationInfoProvider(HXNotificationInfoProvider provider) {
        notificationInfoProvider = provider;
    }

    /**
     * 清除新消息通知与计数。
     */
    public void reset() {
        notificationNum = 0;
        fromUsers.clear();
        notificationManager.cancel(NOTIFY_ID);
    }

    /**
     * 一条新消息：按设置显示通知并提醒。
     */
    public synchronized void onNewMsg(EMMessage message) {
        if (!HXSDKHelper.getInstance().getModel().getSettingMsgNotification()) {
            return;
        }
        sendNotification(message);
        viberateAndPlayTone(message);
    }

    /**
     * 一批新消息（离线消息）：以最后一条显示通知并提醒一次。
     */
    public synchronized void onNewMesg(List<EMMessage> messages) {
        if (messages == null || messages.isEmpty()
                || !HXSDKHelper.getInstance().getModel().getSettingMsgNotification()) {
            return;
        }
        for (int i = 0; i < messages.size() - 1; i++) {
            notificationNum++;
            fromUsers.add(messages.get(i).getFrom());
        }
        EMMessage last = messages.get(messages.size() - 1);
        sendNotification(last);
        viberateAndPlayTone(last);
    }

    protected void sendNotification(EMMessage message) {
        notificationNum++;
        fromUsers.add(message.getFrom());

        String title = null;
        int smallIcon = 0;
        String ticker = null;
        String content = null;
        Intent intent = null;
        if (notificationInfoProvider != null) {
            title = notificationInfoProvider.getTitle(message);
            smallIcon = notificationInfoProvider.getSmallIcon(message);
            ticker = notificationInfoProvider.getDisplayedText(message);
            content = notificationInfoProvider.getLatestText(message, fromUsers.size(), notificationNum);
            intent = notificationInfoProvider.getLaunchIntent(message);
        }
        if (title == null) {
            title = appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()).toString();
        }
        if (smallIcon == 0) {
            smallIcon = appContext.getApplicationInfo().icon;
        }
        if (ticker == null) {
            ticker = message.getFrom() + ": " + message.getBody();
        }
        if (content == null) {
            content = fromUsers.size() + " contacts sent " + notificationNum + " messages";
        }
        if (intent == null) {
            intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setContentTitle(title)
                .setTicker(ticker)
                .setContentText(content);
        if (intent != null) {
            builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        notificationManager.notify(NOTIFY_ID, builder.build());
    }

    /**
     * 按设置振动并播放系统通知音，一秒内多次调用只提醒一次。
     *
     * @param message 触发提醒的消息，可以为 null（如好友申请）
     */
    public void viberateAndPlayTone(EMMessage message) {
        long now = System.currentTimeMillis();
        if (now - lastNotifyTime < 1000) {
            return;
        }
        lastNotifyTime = now;
        HXSDKModel model = HXSDKHelper.getInstance().getModel();
        if (model.getSettingMsgVibrate()) {
            Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(new long[]{0, 180, 80, 120}, -1);
            }
        }
        if (model.getSettingMsgSound()) {
            Ringtone ringtone = RingtoneManager.getRingtone(appContext,
                    RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            if (ringtone != null) {
                ringtone.play();
            }
        }
    }
}

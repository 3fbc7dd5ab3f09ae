/*
 * Adapts the chat SDK's helper to this app by supplying the model, the notification text, the tap
 * target and one event listener registered with EMChatManager. Each incoming event passes through
 * onEvent, which records the carried message in lastMessage and then branches on the event type.
 * New and offline messages raise notifications only while the application tracks no open
 * activities. Command messages are re-sent as local broadcasts to a receiver that is registered on
 * first use; it sets stored flags, caches reward replies or posts receipt notifications. All four
 * connection callbacks log, and two of them also log the user out of the chat service.
 */
package com.torvavel.cdservice;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.applib.model.HXNotifier;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.CmdMessageBody;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chatui.activity.ChatActivity;
import com.easemob.chatui.activity.WorkOrderMessageActivity;
import com.easemob.chatui.utils.CommonUtils;
import com.easemob.util.EMLog;
import com.google.gson.Gson;
import com.torvavel.cdservice.entity.bridge.ElectronicsBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.entity.bridge.RewardReplyBean;
import com.torvavel.cdservice.http.HttpHelper;
import com.torvavel.cdservice.http.service.ContactService;
import com.torvavel.cdservice.http.service.RewardReplyService;
import com.torvavel.cdservice.ui.activity.webview.WebBrowserActivity;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.SPUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ZJHHXSDKHelper extends HXSDKHelper {

    /**
     * Set by initEventListener and registered with EMChatManager right after creation; it stays
     * null until initListener runs.
     */
    protected EMEventListener eventListener = null;
    /**
     * Shared between onEvent and its switch cases; it is reset on every event and stays null when
     * the event data is not a single EMMessage, for example the list carried by an offline-message
     * event.
     */
    private EMMessage lastMessage;
    public static final String TAG = "ZJHHXSDKHelper";

    public ZJHHXSDKHelper() {
        new Handler();
    }

    @Override
    protected HXSDKModel createModel() {
        // Hands the SDK a model with fixed settings and no stored credentials, built on the
        // application context.
        return new ZJHHXSDKModel(this.mAppContext);
    }

    @Override
    protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {

        // Only the displayed text and the launch intent are computed; the title, icon and
        // latest-text callbacks return null or 0.
        return new HXNotifier.HXNotificationInfoProvider() {

            @Override
            public String getTitle(EMMessage message) {
                return null;
            }

            @Override
            public int getSmallIcon(EMMessage message) {
                return 0;
            }

            @Override
            public String getDisplayedText(EMMessage message) {
                LogUtils.d(TAG, LogUtils.getCallerInfo());
                String ticker = CommonUtils.getMessageDigest(message, mAppContext);
                if (message.getType() == EMMessage.Type.TXT) {
                    // Replaces every bracketed token of two or three characters with a
                    // placeholder, so "hi[ab]ok" becomes "hi[表情]ok"; other message types keep the
                    // SDK's digest unchanged.
                    ticker = ticker.replaceAll("\\[.{2,3}\\]", "[表情]");
                }
                return ticker;
            }

            @Override
            public String getLatestText(EMMessage message, int fromUsersNum,
                                        int messageNum) {
                return null;
            }

            @Override
            public Intent getLaunchIntent(EMMessage message) {
                String userName = message.getFrom();
                // The sender id picks the screen: task messages open the work-order list,
                // announcement messages try the announcement page, and every other sender opens
                // the chat screen.
                if ("zanjiahao-task".equals(userName)) {
                    return createWorkOrderIntent();
                } else if ("zanjiahao-gonggao".equals(userName)) {
                    return createAnnouncementIntent(message);
                } else {
                    return createChatIntent(message);
                }
            }
        };
    }

    @Override
    protected void initListener() {
        // The base listeners are set up first, then this class's event listener is added on top.
        super.initListener();
        initEventListener();
    }
    protected void initEventListener() {
        eventListener = new EMEventListener() {
            private BroadcastReceiver receiver = null;
            // Prefixing the package name keeps the action specific to this app; the same string is
            // used both to filter the receiver and to build each command intent.
            final String actionName = mAppContext.getPackageName() + "_easemob.new.cmd";

            @Override
            public void onEvent(EMNotifierEvent event) {
                // Cleared first so a stale message from an earlier event is never reused by the
                // ack or command branches.
                lastMessage = null;
                if (event.getData() instanceof EMMessage) {
                    lastMessage = (EMMessage) event.getData();// 获取消息body
                    LogUtils.d(TAG, "receive the event : " + event.getEvent() + ",id : " + lastMessage.getMsgId());
                }

                switch (event.getEvent()) {
                    case EventNewMessage: // 普通消息
                        // A non-empty tracked-activity list means some screen is open, and then no
                        // notification is raised here.
                        if (ZJHPropertyApplication.getInstance()
                                .getActivities().size() <= 0) {
                            HXSDKHelper.getInstance().getNotifier()
                                    .onNewMsg(lastMessage);
                        }
                        break;
                    case EventOfflineMessage: {
                        if (ZJHPropertyApplication.getInstance()
                                .getActivities().size() <= 0) {
                            EMLog.d(TAG, "received offline messages");
                            @SuppressWarnings("unchecked")
                            List<EMMessage> messages = (List<EMMessage>) event
                                    .getData();
                            HXSDKHelper.getInstance().getNotifier()
                                    .onNewMesg(messages);
                        }
                        break;
                    }
                    case EventNewCMDMessage:
                        EMLog.d(TAG, "收到透传消息");
                        // 获取消息body
                        CmdMessageBody cmdMsgBody = (CmdMessageBody) lastMessage
                                .getBody();
                        final String action = cmdMsgBody.action;// 获取自定义action

                        //获取扩展属性
                        String message_body = lastMessage.getStringAttribute("message_body","");

                        EMLog.d(TAG, String.format("透传消息：action:%s,message:%s", action,lastMessage));
                        IntentFilter intentFilter = new IntentFilter(actionName);
                        // The receiver lives in this listener instance and is registered only
                        // once, on the first command; later commands reuse it.
                        if (receiver == null) {
                            receiver = new BroadcastReceiver() {
                                @Override
                                public void onReceive(Context context, Intent intent) {
                                    LogUtils.d(TAG, LogUtils.getCallerInfo());
                                    String action = intent.getAction();
                                    if (!TextUtils.isEmpty(action)) {
                                        // Only broadcasts with this app's action are handled, and
                                        // any cmd_value not listed below is ignored.
                                        if (actionName.equals(action)) {
                                            String cmd_value = intent.getStringExtra("cmd_value");
                                            String cmd_body = intent.getStringExtra("cmd_body");
                                            if ("workorder_new_message_remind".equals(cmd_value)) {//工单页面有新消息推送
                                                // The two order flags are only set here, never
                                                // cleared; they are stored through SPUtils for other
                                                // screens to read.
                                                SPUtils.getInstance().putBoolean("is_there_new_workorder", true);
                                            } else if ("sendorder_new_message_remind".equals(cmd_value)) {//工单页面有新消息推送
                                                SPUtils.getInstance().putBoolean("is_there_new_sendorder", true);
                                            } else if ("employee_reward".equals(cmd_value)) {//员工行为奖励信息回复
                                                //缓存到 RewardReplyService
                                                handleEmployeeReward(cmd_body);
                                            } else if ("electronics_receipt".equals(cmd_value)) {//电子收据推送
                                                handleElectronicsReceipt(cmd_body);
                                            }
                                        }
                                    }
                                }
                            };
                            LocalBroadcastManager.getInstance(mAppContext).registerReceiver(receiver,
                                    intentFilter);
                        }
                        // A new Intent for every command, so each queued broadcast keeps its own
                        // extras.
                        Intent commandIntent = new Intent(actionName);
                        commandIntent.putExtra("cmd_value", action);
                        commandIntent.putExtra("cmd_body", message_body);
                        // LocalBroadcastManager queues the intent and delivers it to the receiver
                        // later on the main thread, not inside this call.
                        LocalBroadcastManager.getInstance(mAppContext).sendBroadcast(commandIntent);

                        break;
                    case EventDeliveryAck:
                        // Delivery and read acks mark the message object carried by the event
                        // itself.
                        lastMessage.setDelivered(true);
                        break;
                    case EventReadAck:
                        lastMessage.setAcked(true);
                        break;
                    default:
                        break;
                }
            }
        };
        EMChatManager.getInstance().registerEventListener(eventListener);
    }

    private Intent createChatIntent(EMMessage message) {
        // Conversation extras use chatType 1 for a one-to-one chat keyed by sender, 2 for a group
        // chat and 3 for any other chat type, both keyed by the recipient id; when the voice-call
        // check fails, only from_notification is set.
        Intent intent = new Intent(mAppContext, ChatActivity.class);
        intent.putExtra("from_notification", true);
        if (!isVoiceCalling && !isVoiceCalling) {
            EMMessage.ChatType chatType = message.getChatType();
            if (chatType == EMMessage.ChatType.Chat) { // 单聊信息
                intent.putExtra("userId", message.getFrom());
                intent.putExtra("chatType", 1);
            } else { // 群聊信息
                intent.putExtra("groupId", message.getTo());
                if (chatType == EMMessage.ChatType.GroupChat) {
                    intent.putExtra("chatType", 2);
                } else {
                    intent.putExtra("chatType", 3);
                }
            }
        }
        return intent;
    }

    private Intent createWorkOrderIntent(){
        Intent intent = new Intent(mAppContext, WorkOrderMessageActivity.class);
        intent.putExtra("from_notification", true);
        return intent;
    }

    private Intent createAnnouncementIntent(EMMessage message) {
        // The id stays 0 when the em_apns_ext attribute is missing, is not valid JSON or has no
        // push_id, and any exception is only printed.
        long push_id = 0L;
        try {
            String attribute = message.getStringAttribute("em_apns_ext");
            JSONObject obj = new JSONObject(attribute);
            if (obj.has("push_id")) {
                push_id = obj.optLong("push_id", 0L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Without a positive push id the announcement falls back to the ordinary chat screen.
        if (push_id <= 0) {
            return createChatIntent(message);
        }
        Intent intent = new Intent(mAppContext, WebBrowserActivity.class);
        // The id is appended to the detail URL, so push_id 57 gives ANNOUNCEMENT_DETAIL followed
        // by "57", and HttpHelper then adds the userID parameter when someone is logged in.
        String url = Constants.URL.ANNOUNCEMENT_DETAIL + push_id;
        Map<String, Object> params = new HashMap<>();
        LoginJsonBean bean = ZJHPropertyApplication.getInstance().getLoginInfo();
        if (bean != null) {
            Long userID = bean.getUserID();
            if (userID != null) {
                params.put("userID", userID);
            }
        }
        String requestUrl = HttpHelper.appendParams(url, params);
        intent.putExtra("extra_url", requestUrl);
        intent.putExtra("from_notification", true);
        return intent;
    }

    private void handleElectronicsReceipt(String message) {
        //检查通知是否开启
        boolean enabled = isNotificationEnabled(mAppContext);
        if (!enabled) {
            Intent intent = new Intent();
            // API 21 and up open the app's notification settings with package and uid extras, API
            // 19 opens the app details page, and older releases fall back to the app details page
            // or, at API 8 and below, the installed-app screen by class name.
            if (android.os.Build.VERSION.SDK_INT >= 21) {//5.0
                intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                intent.putExtra("app_package", mAppContext.getPackageName());
                intent.putExtra("app_uid", mAppContext.getApplicationInfo().uid);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.setData(Uri.parse("package:" + mAppContext.getPackageName()));
            } else {
                //4.4以下没有从app跳转到应用通知设置页面的Action，可考虑跳转到应用详情页面,
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (Build.VERSION.SDK_INT >= 9) {
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", mAppContext.getPackageName(), null));
                } else if (Build.VERSION.SDK_INT <= 8) {
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setClassName("com.android.settings", "com.android.setting.InstalledAppDetails");
                    intent.putExtra("com.android.settings.ApplicationPkgName", mAppContext.getPackageName());
                }
            }
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, not from an activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mAppContext.startActivity(intent);
        } else {
            Gson gson = new Gson();
            // The receipt body is JSON, and only its web_url is used, as the page opened when the
            // notification is tapped.
            ElectronicsBean bean = gson.fromJson(message, ElectronicsBean.class);
            NotificationManager mNotificationManager = (NotificationManager) mAppContext.getSystemService(Context.NOTIFICATION_SERVICE);
            /**创建渠道组Android 8.0为了更好的管理不同来源的Notification***/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8 and up a notification must name an existing channel, so the channel
                // with id group_001 is created before posting.
                createNotificationChannel(mNotificationManager);
            }
            NotificationCompat.Builder mBuilder = buildNotification(bean.getWeb_url());
            // The current time cast to int is used as the notification id, so receipts posted at
            // different moments get different ids and show as separate entries.
            mNotificationManager.notify((int) System.currentTimeMillis(), mBuilder.build());///发出通知;
        }
    }

    @TargetApi(26)
    private void createNotificationChannel(NotificationManager mNotificationManager) {
        // This string is the channel id, and buildNotification uses the same literal, so both must
        // change together.
        String group = "group_001";        /**标识这个来源**/
        CharSequence name = "消息提醒";
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel mChannel = new NotificationChannel(group, name, importance);
        // 配置通知渠道的属性
        // 设置通知出现时的闪灯（如果 android 设备支持的话）
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.RED);
        // 设置通知出现时的震动（如果 android 设备支持的话）
        mChannel.enableVibration(true);
        //* 锁屏显示通知  */
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        /**是否出现图标角标**/
        mChannel.setShowBadge(true);
        /**开启关闭免打扰**/
        mChannel.setBypassDnd(true);
        // Values alternate between wait and vibrate in milliseconds: wait 100, vibrate 200, wait
        // 300, vibrate 400.
        mChannel.setVibrationPattern(new long[]{100, 200, 300, 400});
        //最后在notificationmanager中创建该通知渠道 //
        mNotificationManager.createNotificationChannel(mChannel);
    }

    private NotificationCompat.Builder buildNotification(String url) {
        Intent mIntent = new Intent();
        mIntent.setClass(mAppContext, WebBrowserActivity.class);
        mIntent.putExtra("extra_url", url);
        // A request code taken from the current time gives each receipt notification its own
        // PendingIntent, so tapping an older notification opens its own URL.
        int request = (int) System.currentTimeMillis();        /**请求变量标识**/
        // FLAG_UPDATE_CURRENT replaces the extras of a matching PendingIntent; the time-based
        // request code keeps matches rare.
        PendingIntent mPendingIntent = PendingIntent.getActivity(mAppContext, request, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        String id = "group_001";
        // Taps open WebBrowserActivity with the receipt URL, and auto-cancel removes the entry
        // after the tap.
        return new NotificationCompat.Builder(mAppContext, id)
                .setContentIntent(mPendingIntent)        /**点击跳转页面**/
                .setWhen(System.currentTimeMillis())
                .setContentTitle("示例物业")
                .setContentText("您有新的电子账单到达,请尽快处理")
                .setTicker("您有新的电子账单到达,请尽快处理")
                .setAutoCancel(true)        /**点击后消失**/
                .setSmallIcon(mAppContext.getApplicationInfo().icon);
    }

    /**
     * 检测通知是否打开的方法
     *
     * @param context
     * @return
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isNotificationEnabled(Context context) {
        // The check uses reflection to call AppOpsManager.checkOpNoThrow with the value of its
        // OP_POST_NOTIFICATION field for this app's uid and package; the result counts as enabled
        // only when it equals MODE_ALLOWED.
        String CHECK_OP_NO_THROW = "checkOpNoThrow";
        String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE,
                    String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is read as a static field, so the object passed to get is not used for the
            // lookup.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any reflection failure ends here, so the caller treats it as notifications being
        // disabled.
        return false;
    }

    private void handleEmployeeReward(String message) {
        LogUtils.d("employee_reward",message);
        // An empty body is ignored; otherwise the parsed bean is handed to RewardReplyService for
        // other screens to read.
        if (TextUtils.isEmpty(message)) return;

        Gson gson = new Gson();
        RewardReplyBean mRewardReplyBean = gson.fromJson(message, RewardReplyBean.class);

        RewardReplyService.getInstance().addBean(mRewardReplyBean);
    }

    @Override
    protected void onConnectionConflict() {
        // A login conflict and a removed account both log the user out of the chat service; a
        // plain disconnect only logs.
        LogUtils.logModule("im", "MyConnectListener", "EaseMob disconnected, ip=");
        ContactService.getInstance().logoutEasemob(mAppContext);
    }
    @Override
    protected void onCurrentAccountRemoved() {
        LogUtils.logModule("im", "MyConnectListener", "EaseMob disconnected, ip=");
        ContactService.getInstance().logoutEasemob(mAppContext);
    }
    @Override
    protected void onConnectionDisconnected(int errorCode) {
        LogUtils.logModule("im", "MyConnectListener", "EaseMob disconnected, ip=");
    }
    @Override
    protected void onConnectionConnected() {
        LogUtils.logModule("im", "MyConnectListener", "EaseMob connected, ip=");
    }

}

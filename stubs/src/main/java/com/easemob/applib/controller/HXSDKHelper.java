/* Stand-in for the Easemob (环信) demo "applib" library (not served by any registry): base helper that initialises the chat SDK for an app. */
package com.easemob.applib.controller;

import android.app.ActivityManager;
import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.applib.model.HXNotifier;
import com.easemob.applib.model.HXSDKModel;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

import java.util.List;

/**
 * 环信 SDK 的初始化助手，应用继承后提供 model、通知内容和连接事件的处理。
 * 构造时成为全局实例（{@link #getInstance()}），应用在 Application.onCreate 中调用 {@link #onInit(Context)}。
 */
public abstract class HXSDKHelper {

    private static HXSDKHelper me;

    protected Context mAppContext;
    protected HXSDKModel hxModel;
    protected HXNotifier notifier;
    protected EMConnectionListener connectionListener;
    /** 是否正在语音通话 */
    protected boolean isVoiceCalling;
    private boolean sdkInited;

    protected HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * 初始化 SDK：只在应用主进程（model 的 getAppProcessName）中执行一次。
     *
     * @return 是否已初始化
     */
    public synchronized boolean onInit(Context context) {
        if (sdkInited) {
            return true;
        }
        mAppContext = context;
        hxModel = createModel();
        String processName = getProcessName(android.os.Process.myPid());
        if (processName != null && !processName.equals(hxModel.getAppProcessName())) {
            return false;
        }
        EMChat.getInstance().init(context);
        notifier = createNotifier();
        notifier.init(context);
        notifier.setNotificationInfoProvider(getNotificationListener());
        initListener();
        sdkInited = true;
        return true;
    }

    public HXSDKModel getModel() {
        return hxModel;
    }

    public HXNotifier getNotifier() {
        return notifier;
    }

    /**
     * 登出 SDK，结果通过 callback 返回。
     */
    public void logout(final EMCallBack callback) {
        hxModel.savePassword(null);
        EMChatManager.getInstance().logout(new EMCallBack() {
            @Override
            public void onSuccess() {
                if (notifier != null) {
                    notifier.reset();
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(int code, String message) {
                if (callback != null) {
                    callback.onError(code, message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (callback != null) {
                    callback.onProgress(progress, status);
                }
            }
        });
    }

    protected abstract HXSDKModel createModel();

    protected HXNotifier createNotifier() {
        return new HXNotifier();
    }

    /**
     * @return 通知内容的提供者，null 时通知使用默认内容
     */
    protected HXNotifier.HXNotificationInfoProvider getNotificationListener() {
        return null;
    }

    /**
     * 注册连接监听，把断开原因分派到 onConnectionConflict / onCurrentAccountRemoved / onConnectionDisconnected。
     */
    protected void initListener() {
        connectionListener = new EMConnectionListener() {
            @Override
            public void onConnected() {
                onConnectionConnected();
            }

            @Override
            public void onDisconnected(int error) {
                if (error == EMError.USER_REMOVED) {
                    onCurrentAccountRemoved();
                } else if (error == EMError.CONNECTION_CONFLICT) {
                    onConnectionConflict();
                } else {
                    onConnectionDisconnected(error);
                }
            }
        };
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    /** 账号在其他设备登录 */
    protected void onConnectionConflict() {
    }

    /** 当前账号被服务器删除 */
    protected void onCurrentAccountRemoved() {
    }

    protected void onConnectionDisconnected(int errorCode) {
    }

    protected void onConnectionConnected() {
    }

    private String getProcessName(int pid) {
        ActivityManager am = (ActivityManager) mAppContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return info.processName;
            }
        }
        return null;
    }
}

/* Stand-in for the Easemob (环信) chat SDK 2.x (not served by any registry): SDK entry point (init, login state, app-ready flag). No network. */
package com.easemob.chat;

import android.content.Context;

/**
 * SDK 入口。事件在 {@link #setAppInited()} 之前先由 EMChatManager 暂存，之后再派发。
 */
public class EMChat {

    private static final EMChat instance = new EMChat();

    private Context appContext;
    private boolean autoLogin = true;
    private boolean appInited;

    private EMChat() {
    }

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * @return 是否有账号处于登录状态
     */
    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }

    /**
     * 下次启动是否自动登录（内存实现中仅记录该设置）。
     */
    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * 应用已准备好接收事件：派发此前暂存的事件。
     */
    public void setAppInited() {
        appInited = true;
        EMChatManager.getInstance().flushPendingEvents();
    }

    boolean isAppInited() {
        return appInited;
    }
}

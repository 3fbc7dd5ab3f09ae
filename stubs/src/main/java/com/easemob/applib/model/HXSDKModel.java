/* Stand-in for the Easemob (环信) demo "applib" library (not served by any registry): settings model that an app supplies to HXSDKHelper. */
package com.easemob.applib.model;

/**
 * 应用提供的账号与提醒设置，由 HXSDKHelper.createModel() 创建。
 */
public abstract class HXSDKModel {

    public abstract String getHXId();

    public abstract String getPwd();

    public abstract boolean saveHXId(String hxId);

    public abstract boolean savePassword(String pwd);

    /**
     * @return 应用主进程名，SDK 只在该进程中初始化
     */
    public abstract String getAppProcessName();

    public abstract boolean getSettingMsgNotification();

    public abstract void setSettingMsgNotification(boolean paramBoolean);

    public abstract boolean getSettingMsgSound();

    public abstract void setSettingMsgSound(boolean paramBoolean);

    public abstract boolean getSettingMsgVibrate();

    public abstract void setSettingMsgVibrate(boolean paramBoolean);

    public abstract boolean getSettingMsgSpeaker();

    public abstract void setSettingMsgSpeaker(boolean paramBoolean);
}

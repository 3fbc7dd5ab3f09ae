/* Stand-in for the Alibaba Cloud (阿里云) mobile push SDK (not served by any registry): the push service, obtained from PushServiceFactory. */
package com.alibaba.sdk.android.push;

import android.content.Context;

/**
 * 推送服务：注册设备、绑定 / 解绑账号、设置通知提示音。
 */
public interface CloudPushService {

    void register(Context context, CommonCallback callback);

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);

    void setNotificationSoundFilePath(String filePath);
}

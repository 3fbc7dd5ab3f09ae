/*
 * Stand-in for the Alibaba Cloud (阿里云) mobile push SDK (not served by any registry): factory of
 * the push service. The service only keeps its state in memory and answers every call with
 * success; there is no push channel or network.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

import java.util.UUID;

public class PushServiceFactory {

    private static final LocalPushService service = new LocalPushService();

    public static void init(Context context) {
        service.appContext = context.getApplicationContext();
    }

    public static CloudPushService getCloudPushService() {
        return service;
    }

    /**
     * 内存中的推送服务：注册时生成设备 id 并回调给调用方，绑定时记录账号。
     */
    private static class LocalPushService implements CloudPushService {

        Context appContext;
        String deviceId;
        String account;
        String notificationSoundFilePath;

        @Override
        public void register(Context context, CommonCallback callback) {
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
            }
            callback.onSuccess(deviceId);
        }

        @Override
        public void bindAccount(String account, CommonCallback callback) {
            this.account = account;
            callback.onSuccess(account);
        }

        @Override
        public void unbindAccount(CommonCallback callback) {
            this.account = null;
            callback.onSuccess(null);
        }

        @Override
        public void setNotificationSoundFilePath(String filePath) {
            this.notificationSoundFilePath = filePath;
        }
    }
}

package com.dalretec.miaodou.sdk.common.util;

import android.os.Build;

/**
 * SDK 运行配置：宿主包名（用作广播 action 前缀）和系统版本
 */
public class AppConfig {

    private static String packageName = "com.dalretec.miaodou.sdk";

    /** MiaodouKeyAgent.init 时写入宿主应用的包名 */
    public static void setPackageName(String name) {
        if (name != null && name.length() > 0) {
            packageName = name;
        }
    }

    /** 发送广播时 action 的前缀 */
    public static String getActionPrefix() {
        return packageName;
    }

    /** 接收广播时比较的前缀，与 getActionPrefix 相同 */
    public static String getBroadcastTag() {
        return packageName;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** BLE 接口从 API 18 起提供 */
    public static boolean isBleSupported() {
        return getSdkVersion() >= 18;
    }
}

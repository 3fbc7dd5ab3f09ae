/*
 * Holds Bluetooth behaviour settings, each in a private static field initialised inline. The class
 * offers only getters, so every value stays at its initial setting for the life of the process: an
 * 80 ms write gap and all four switches off.
 */
package com.dalretec.miaodou.sdk.core.bluetooth;

/**
 * 蓝牙连接参数：写包间隔、重连方式、经典蓝牙 socket 的创建方式
 */
public class BluetoothConfig {

    /** 两个数据包之间的写入间隔（毫秒） */
    private static long writeDelay = 80;

    /** BLE 断开后保留 gatt，下次对同一地址直接 connect() */
    private static boolean quickReconnect = false;

    /** 断开后停止蓝牙服务（否则只暂停） */
    private static boolean stopServices = false;

    /** 经典蓝牙用反射创建 6 号通道的不安全 RFCOMM socket */
    private static boolean reflectionSocket = false;

    /** 经典蓝牙用安全 RFCOMM socket（需配对），否则用不安全 socket */
    private static boolean secureSocket = false;

    public static long getWriteDelay() {
        return writeDelay;
    }

    public static boolean isQuickReconnect() {
        return quickReconnect;
    }

    public static boolean shouldStopServices() {
        return stopServices;
    }

    public static boolean useReflectionSocket() {
        return reflectionSocket;
    }

    public static boolean useSecureSocket() {
        return secureSocket;
    }
}

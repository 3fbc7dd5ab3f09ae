/*
 * Stateless static helpers used across the SDK: null-tolerant string checks, uppercase hex
 * formatting from a shared lookup table, a JSON integer reader with a -1 fallback, a connectivity
 * check, a toast helper and a device identifier.
 */
package com.dalretec.miaodou.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.SystemClock;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * SDK 通用工具：字符串判空、十六进制转换、网络状态、休眠等
 */
public class CommonUtil {

    /**
     * Indexed by a nibble value 0 to 15 to get its uppercase hex digit.
     */
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /** 当前线程休眠指定毫秒数，不响应中断 */
    public static void sleep(long millis) {
        SystemClock.sleep(millis);
    }

    /**
     * 连续的大写十六进制串，例如 {0x1A, 0x02} 得到 "1A02"；null 得到空串
     */
    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The mask drops sign extension: byte 0xA5 is -91, -91 >> 4 is -6, and -6 & 0x0F is
            // 10, giving 'A'; the low nibble 5 gives '5', so "A5".
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 以空格分隔的大写十六进制串，例如 {0x1A, 0x02} 得到 "1A 02"；null 得到空串
     */
    public static String toHexString(byte[] data) {
        if (data == null) {
            return "";
        }
        // Three characters per byte is one more than the n-1 separators need, so the buffer never
        // grows.
        StringBuilder sb = new StringBuilder(data.length * 3);
        for (int i = 0; i < data.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            sb.append(HEX[(data[i] >> 4) & 0x0F]).append(HEX[data[i] & 0x0F]);
        }
        return sb.toString();
    }

    /** 读取 json 中的整数字段，缺失或格式不对时返回 -1 */
    public static int getInt(JSONObject json, String name) {
        if (json == null) {
            return -1;
        }
        // optInt also converts numeric strings such as "12"; a stored value of -1 cannot be told
        // apart from a missing field.
        return json.optInt(name, -1);
    }

    /** 是否有可用的网络连接 */
    public static boolean isOnline(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService can return null, which is reported as offline.
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network means no connection.
        return info != null && info.isConnected();
    }

    public static void showToast(Context context, String msg) {
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /** 设备标识：取硬件序列号，取不到时用品牌、型号和构建指纹组合 */
    @SuppressWarnings("deprecation")
    public static String getDeviceId() {
        String serial = Build.SERIAL;
        // An empty serial or one equal to Build.UNKNOWN falls through to the composite id.
        if (isNotEmpty(serial) && !Build.UNKNOWN.equals(serial)) {
            return serial;
        }
        // String.valueOf guards a null fingerprint, and the hex hash shortens it to at most 8
        // characters; devices of the same brand, model and build get the same id.
        return Build.BRAND + "_" + Build.MODEL + "_" + Integer.toHexString(String.valueOf(Build.FINGERPRINT).hashCode());
    }
}

/*
 * Static wrapper over android.util.Log. Every method passes msg through String.valueOf, so a null
 * message logs as "null" instead of throwing. The debug flag is private and has no setter here, so
 * its initial value decides whether the gated levels print.
 */
package com.dalretec.miaodou.sdk.common.util;

import android.util.Log;

/**
 * SDK 日志输出，转发到 android.util.Log。
 * debug/info/log 只在调试开关打开时输出，warn/error/exception 总是输出。
 */
public class Logger {

    /** 调试开关，关闭时不输出 debug、info 和 log 级别的日志 */
    private static boolean debug = true;

    public static boolean isDebug() {
        return debug;
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void info(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    /** 普通过程日志，与 debug 同级 */
    public static void log(String tag, String msg) {
        // Written at verbose level through Log.v.
        if (debug) {
            Log.v(tag, String.valueOf(msg));
        }
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void exception(String tag, String msg, Throwable e) {
        // Passing the throwable makes Log print its stack trace after the message.
        Log.e(tag, String.valueOf(msg), e);
    }
}

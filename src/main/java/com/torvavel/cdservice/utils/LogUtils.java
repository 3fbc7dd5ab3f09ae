/*
 * Thin wrappers over android.util.Log behind one compile-time switch. Every message goes through
 * String.valueOf, and the Object overloads and aliases all end up in d, i or e. getCallerInfo
 * separately builds a short location prefix from the current stack.
 */
package com.torvavel.cdservice.utils;

import android.util.Log;

/**
 * 日志工具类
 * <p>
 * 关闭 {@link #LOG_ENABLED} 后所有日志都不输出。
 */
public class LogUtils {

    /**
     * Because this is a compile-time constant, setting it to false lets each guarded Log call be
     * dropped when compiling.
     */
    private static final boolean LOG_ENABLED = true;

    private LogUtils() {
    }

    public static void d(String tag, String msg) {
        if (LOG_ENABLED) {
            // String.valueOf turns a null message into the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (LOG_ENABLED) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (LOG_ENABLED) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        if (LOG_ENABLED) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void debug(String tag, Object msg) {
        d(tag, String.valueOf(msg));
    }

    public static void info(String tag, Object msg) {
        i(tag, String.valueOf(msg));
    }

    /**
     * A Throwable argument binds to the Throwable overload below, not this one, so its stack trace
     * is kept.
     */
    public static void error(String tag, Object msg) {
        e(tag, String.valueOf(msg));
    }

    /**
     * 输出异常及其堆栈
     */
    public static void error(String tag, Throwable tr) {
        if (LOG_ENABLED) {
            Log.e(tag, String.valueOf(tr), tr);
        }
    }

    public static void log(String tag, Object msg) {
        d(tag, String.valueOf(msg));
    }

    /**
     * 输出一个数值，如耗时
     */
    public static void logValue(String tag, long value) {
        d(tag, String.valueOf(value));
    }

    /**
     * 带模块名的日志，输出为 "[module] msg"
     */
    public static void logModule(String module, String tag, String msg) {
        d(tag, "[" + module + "] " + msg);
    }

    /**
     * 调用者的位置，如 "MainActivity.onCreate(MainActivity.java:52) "
     */
    public static String getCallerInfo() {
        // Index 0 is getCallerInfo itself, so index 1 is its direct caller. Calling it through
        // another helper reports that helper instead.
        StackTraceElement[] elements = new Throwable().getStackTrace();
        if (elements.length < 2) {
            return "";
        }
        StackTraceElement caller = elements[1];
        String className = caller.getClassName();
        // lastIndexOf gives -1 for a class with no package, so substring(0) keeps the whole name.
        // Nested classes keep their $ part.
        className = className.substring(className.lastIndexOf('.') + 1);
        return className + "." + caller.getMethodName()
                + "(" + caller.getFileName() + ":" + caller.getLineNumber() + ") ";
    }
}

/*
 * Shows short messages through one shared Toast built on the application context. Every public
 * method, including the many aliases, ends in showText. showText moves to the main thread when
 * needed, cancels the previous toast and shows the new one, so rapid messages replace each other
 * instead of queueing.
 */
package com.torvavel.cdservice.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.torvavel.cdservice.ZJHPropertyApplication;

/**
 * 吐司工具类
 * <p>
 * 所有提示共用一个 Toast，新的提示会先取消还在显示的旧提示。时长参数直接交给 Toast，
 * 0 即 {@link Toast#LENGTH_SHORT}，1 即 {@link Toast#LENGTH_LONG}。
 * 在非主线程调用时，提示会被转到主线程显示。
 */
public class ToastUtils {

    /**
     * Read and replaced only on the main thread, because showText reposts itself there before
     * touching it.
     */
    private static Toast sToast;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    private static Context getContext() {
        return ZJHPropertyApplication.getInstance();
    }

    /**
     * 显示提示，所有公开方法最终都走这里
     *
     * @param text     提示文字
     * @param duration 显示时长
     * @param gravity  显示位置，0 为系统默认位置
     */
    private static void showText(final CharSequence text, final int duration, final int gravity) {
        // The reposted call runs the same check again on the main thread, where the condition is
        // then false.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN_HANDLER.post(new Runnable() {
                @Override
                public void run() {
                    showText(text, duration, gravity);
                }
            });
            return;
        }
        if (sToast != null) {
            sToast.cancel();
        }
        // Uses the application context, so callers need no activity.
        sToast = Toast.makeText(getContext(), text, duration);
        if (gravity != 0) {
            sToast.setGravity(gravity, 0, 0);
        }
        sToast.show();
    }

    private static String getString(int resId) {
        return getContext().getString(resId);
    }

    public static void show(String msg) {
        showText(msg, Toast.LENGTH_SHORT, 0);
    }

    public static void show(int resId) {
        // In these overloads the resource id is resolved on the calling thread, before any repost
        // to the main thread.
        showText(getString(resId), Toast.LENGTH_SHORT, 0);
    }

    public static void show(int resId, int duration) {
        showText(getString(resId), duration, 0);
    }

    public static void showToast(String msg) {
        showText(msg, Toast.LENGTH_SHORT, 0);
    }

    public static void showToast(int resId) {
        showText(getString(resId), Toast.LENGTH_SHORT, 0);
    }

    public static void showToast(String msg, int duration) {
        showText(msg, duration, 0);
    }

    public static void showToast(int resId, int duration) {
        showText(getString(resId), duration, 0);
    }

    public static void showToastFor(String msg, int duration) {
        showText(msg, duration, 0);
    }

    public static void showToastFor(int resId, int duration) {
        showText(getString(resId), duration, 0);
    }

    public static void showToastRes(int resId, int duration) {
        showText(getString(resId), duration, 0);
    }

    public static void showToastWithDuration(String msg, int duration) {
        showText(msg, duration, 0);
    }

    public static void showTextToast(String msg, int duration) {
        showText(msg, duration, 0);
    }

    public static void showMessage(int resId) {
        showText(getString(resId), Toast.LENGTH_SHORT, 0);
    }

    /**
     * 屏幕居中显示的提示
     */
    public static void showCustom(String msg, int duration) {
        // Gravity.CENTER is non-zero, so showText applies it with no offset.
        showText(msg, duration, Gravity.CENTER);
    }

    /**
     * 通过指定 Handler 所在线程显示提示
     */
    public static void showToastOn(final String msg, final int duration, Handler handler) {
        // If the handler's thread is not the main thread, showText still reposts there, so the
        // handler only decides when the message gets queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showText(msg, duration, 0);
            }
        });
    }

    /**
     * 通过指定 Handler 所在线程显示提示，时长为短
     */
    public static void showToastOn(final int resId, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Unlike the other resource overloads, the id here is resolved inside the posted
                // task, on the handler's thread.
                showText(getString(resId), Toast.LENGTH_SHORT, 0);
            }
        });
    }
}

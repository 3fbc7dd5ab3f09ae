/*
 * Stand-in for the Umeng (友盟) analytics SDK (not served by any registry): statistics calls are
 * accepted and dropped, nothing is collected or sent.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

    /**
     * 统计一次自定义事件。
     */
    public static void onEvent(Context context, String eventId, String label) {
    }

    /**
     * 页面进入前台（页面时长统计开始）。
     */
    public static void onResume(Context context) {
    }

    /**
     * 页面离开前台（页面时长统计结束）。
     */
    public static void onPause(Context context) {
    }
}

/*
 * Static helpers for window dimming, app version lookup, navigation bar height and short toasts.
 */
package com.torvavel.cdservice.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

/**
 * Android 系统相关工具类
 */
public class AndroidUtils {

    private AndroidUtils() {
    }

    /**
     * 设置窗口透明度，弹出窗口时用 0.5 压暗背景，关闭后用 1 恢复
     */
    public static void setWindowAlpha(Activity activity, float alpha) {
        // The attributes are edited and then set again, since editing them alone doesn't update
        // the window.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

    /**
     * 当前应用版本号，取不到时为 0
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * 当前应用版本名，取不到时为空串
     */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 正在显示的虚拟导航栏高度（像素），即屏幕实际高度减去应用可用高度；没有导航栏时为 0
     */
    public static int getNavigationBarHeight(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics realMetrics = new DisplayMetrics();
        // Real metrics cover the whole display, while getMetrics leaves out areas such as a shown
        // navigation bar; 2160 real pixels minus 2040 usable pixels gives 120.
        display.getRealMetrics(realMetrics);
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int height = realMetrics.heightPixels - metrics.heightPixels;
        // When the usable height matches or exceeds the real height, the result is 0.
        return height > 0 ? height : 0;
    }

    public static void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}

/*
 * Reads screen size and density from the context's display metrics.
 */
package com.torvavel.cdservice.utils;

import android.content.Context;

/**
 * 屏幕尺寸与单位换算工具类
 */
public class ScreenUtils {

    private ScreenUtils() {
    }

    /**
     * 屏幕宽度（像素）
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（像素）
     */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * dp 转 px，四舍五入
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values. With density 2.75, 10 dp gives 27.5
        // + 0.5 = 28 px.
        return (int) (dp * density + 0.5f);
    }
}

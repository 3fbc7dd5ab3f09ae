/*
 * Thin static helpers for app-level info and install: version name and code are passed through to
 * AndroidUtils, the about text joins the app_name string with the version name, and installApk
 * hands an APK path to the system installer through an ACTION_VIEW intent.
 */
package com.torvavel.cdservice.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torvavel.cdservice.R;

import java.io.File;

/**
 * 应用信息与安装相关工具
 */
public class CommonTools {

    private CommonTools() {
    }

    public static String getVersionName(Context context) {
        return AndroidUtils.getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        return AndroidUtils.getVersionCode(context);
    }

    /**
     * 关于页面的文字：应用名加版本名，如 "物业服务 V1.0.0"
     */
    public static String getAboutText(Context context) {
        return context.getString(R.string.app_name) + " V" + getVersionName(context);
    }

    /**
     * 调起系统安装界面安装 apk
     *
     * @param filePath apk 文件路径
     */
    public static void installApk(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        // NEW_TASK is required when the given context is not an activity, such as the application
        // context; starting an activity from one without this flag throws.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}

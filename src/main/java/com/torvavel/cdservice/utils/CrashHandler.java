/*
 * Process-wide crash logger. init registers the single instance as the default uncaught-exception
 * handler and keeps the previous one. When a thread dies, a report with time, app version, device,
 * thread and stack trace is logged and written to a timestamped file in a crash folder. Control
 * then passes to the previous handler, or the process is killed if there was none. Nothing is
 * recorded until init has run.
 */
package com.torvavel.cdservice.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局未捕获异常处理：把崩溃信息连同应用版本与设备信息写入应用目录下的 crash 文件夹，
 * 再交回系统默认的处理器结束进程
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final String TAG = "CrashHandler";

    /**
     * The singleton is created lazily; getInstance is synchronized, so concurrent first calls
     * share one object.
     */
    private static CrashHandler instance;

    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler() {
    }

    public static synchronized CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * 设为当前默认的未捕获异常处理器，原来的处理器在写完日志后调用
     */
    public void init(Context context) {
        // Keeps the application context so the handler does not hold on to an activity beyond its
        // lifetime.
        this.context = context.getApplicationContext();
        // The previous handler is saved before replacing it, so the system's own crash handling
        // still runs after the report is written.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // A failure while saving is only logged, so the previous handler always receives the
        // exception.
        try {
            saveCrashInfo(thread, ex);
        } catch (Exception e) {
            Log.e(TAG, "save crash info failure", e);
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            // Without a previous handler, the process is ended here, so it does not keep running
            // after the crash.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
        StringBuilder sb = new StringBuilder();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        sb.append("time: ").append(time).append('\n');
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            sb.append("versionName: ").append(info.versionName).append('\n');
            sb.append("versionCode: ").append(info.versionCode).append('\n');
        } catch (PackageManager.NameNotFoundException e) {
            sb.append("versionName: unknown\n");
        }
        sb.append("device: ").append(Build.MANUFACTURER).append(' ').append(Build.MODEL).append('\n');
        sb.append("android: ").append(Build.VERSION.RELEASE).append(" (").append(Build.VERSION.SDK_INT).append(")\n");
        sb.append("thread: ").append(thread.getName()).append('\n');
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        sb.append(writer.toString());
        Log.e(TAG, sb.toString());

        // Prefers the app-specific external directory; getExternalFilesDir returns null when
        // external storage is unavailable, and then internal storage is used instead.
        File root = context.getExternalFilesDir(null);
        if (root == null) {
            root = context.getFilesDir();
        }
        File dir = new File(root, "crash");
        // If the folder cannot be created, the file is skipped; the report has already gone to
        // Log.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }
        // The name has second resolution, so two crashes within the same second share one name and
        // the later write replaces the earlier file.
        String fileName = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA).format(new Date()) + ".log";
        FileOutputStream fos = new FileOutputStream(new File(dir, fileName));
        // The finally block closes the stream even when the write throws; the exception still
        // propagates to uncaughtException, which logs it.
        try {
            fos.write(sb.toString().getBytes("UTF-8"));
        } finally {
            fos.close();
        }
    }
}

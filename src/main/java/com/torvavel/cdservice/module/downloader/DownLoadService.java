package com.torvavel.cdservice.module.downloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownLoadService extends Service {
    /**
     * Static so callers reach the manager through getManager() without binding. Callers ask for it
     * right after startService, before the service's onCreate has run, so it is made on first use.
     */
    private static DownLoadManager manager;

    public static DownLoadManager getManager() {
        if (manager == null) {
            manager = new DownLoadManager();
        }
        return manager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 创建管理器
        getManager();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Recreates the manager if it was dropped while the service object survived.
        if (manager == null) {
            manager = new DownLoadManager();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 暂停全部下载
        manager.pauseAll();
        manager = null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; callers use getManager() instead.
        return null;
    }
}

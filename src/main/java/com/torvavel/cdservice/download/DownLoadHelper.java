/*
 * Starts downloads from a UI context. download checks connectivity and asks for confirmation on
 * non-Wi-Fi networks. startDownload then works on a worker thread: it makes sure
 * AppDownLoadService is started and bound, waits for the binder and creates the target directory.
 * Finally it either hands a new task to the binder or posts a toast when the URL is already
 * queued. bindLock links the worker thread with onServiceConnected, which sets bound and wakes the
 * waiter. A refused or impossible download resets UpdateChecker.
 */
package com.torvavel.cdservice.download;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.dialog.ISimpleDialogListener;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.io.File;
import java.util.List;

public class DownLoadHelper {
    private static final String LOG_TAG = DownLoadHelper.class.getSimpleName();

    private Context context;
    private AppDownLoadService.DownLoadServiceBinder binder;
    private boolean bound = false;//绑定标志
    /**
     * Guards the bind state and serializes startDownload threads; the worker waits on it until
     * onServiceConnected calls notifyAll.
     */
    private final Object bindLock = new Object();

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // binder is assigned before bound turns true under the lock, so a waiter that sees
            // bound also sees binder.
            binder = (AppDownLoadService.DownLoadServiceBinder) iBinder;
            // notify
            synchronized (bindLock) {
                bound = true;
                bindLock.notifyAll();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            bound = false;
        }
    };

    /**
     * The worker thread has no looper for a Toast, so it posts what 10 with the text here. The
     * no-argument Handler uses the looper of the thread that built this helper.
     */
    private Handler toastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 10) {
                Toast.makeText(context, msg.obj.toString(), Toast.LENGTH_SHORT).show();

            }
        }
    };

    public DownLoadHelper(Context context) {
        this.context = context;
    }

    private void startDownload(final DownLoadInfo downLoadInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (bindLock) {
                    // Starting the service as well as binding keeps it alive after unbind, until
                    // AppDownLoadService stops itself when its last task finishes.
                    if (!isServiceRunning()) {
                        final Intent intent = new Intent(context, AppDownLoadService.class);
                        context.startService(intent);
                    }
                    if ((binder == null) || !bound) {
                        final Intent intent = new Intent(context, AppDownLoadService.class);
                        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                        // wait releases bindLock so onServiceConnected can take it, set bound and
                        // wake this thread. The loop rechecks bound after spurious wakeups or
                        // interrupts.
                        while (!bound) {//一直等到绑定完成,否则无法启动下载任务
                            try {
                                bindLock.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    if (true == bound) {
                        // download
                        //判断目录是否存在
                        File directory = new File(downLoadInfo.getDirectory());
                        if (!directory.exists()) {
                            // A failed mkdirs is only logged; the task is still built with that
                            // path.
                            if (!directory.mkdirs()) {
                                LogUtils.e(LOG_TAG, "mkdirs fail :" + downLoadInfo.getDirectory());
                            }
                        }

                        DownLoadTask downLoadTask = new DownLoadTask(downLoadInfo.getUrl(), directory.getAbsolutePath(), downLoadInfo.getFileName(), downLoadInfo.getTitle());
                        // Duplicates are judged by URL among tasks the manager still holds.
                        if (DownLoadManager.getInstance().isTaskDuplicate(downLoadTask)) {
                            Message msg = Message.obtain();
                            msg.obj = downLoadTask.getTitle() + "已在下载列表中...";
                            msg.what = 10;
                            toastHandler.sendMessage(msg);

                        } else {
                            binder.startTask(downLoadTask, downLoadInfo);

                        }

                    }

                }
            }
        }).start();


    }

    private void downloadWithNetworkCheck(final DownLoadInfo downLoadInfo) {
        if (NetworkUtils.isNetworkAvailable(context)) {
            if (NetworkUtils.isWifiConnected(context)) {//wifi
                startDownload(downLoadInfo);
            } else {//其他网络类型
                ((BaseActivity) context).showConfirmDialog(context.getResources().getString(R.string.tips), context.getResources().getString(R.string.not_wifi), new ISimpleDialogListener() {
                    @Override
                    public void onPositiveClick(int i) {
                        startDownload(downLoadInfo);
                    }

                    @Override
                    public void onNegativeClick(int i) {
                        UpdateChecker.getInstance().reset();
                    }

                });
            }
        } else {
            ToastUtils.showToast("网络连接不可用...");
            UpdateChecker.getInstance().reset();

        }
    }

    /**
     * Looks for AppDownLoadService's class name among the running services reported by
     * ActivityManager.
     */
    private boolean isServiceRunning() {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = activityManager.getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            if (AppDownLoadService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        // Unbinding leaves the started service running its tasks.
        if (isServiceRunning() && bound) {
            if (null != serviceConnection) {
                context.unbindService(serviceConnection);
                bound = false;
            }
        }
    }

    public void download(DownLoadInfo downLoadInfo) {

        this.downloadWithNetworkCheck(downLoadInfo);
    }

}

/*
 * Tracks active DownLoader tasks that run on a shared pool of five threads. startDownloadToPath
 * first rejects a task id already in the list or a target file already on disk. It then reloads
 * saved progress by task id, or makes a fresh record. Finally it builds and starts a loader,
 * attaches the global listener and adds the loader to the list. The success callback removes a
 * finished loader from the list. The suspended flag makes new loaders, and existing ones when it
 * turns on, resumable.
 */
package com.torvavel.cdservice.module.downloader;

import com.torvavel.cdservice.db.bean.FileDownLoadInfoBean;
import com.torvavel.cdservice.db.dao.FileDownloadInfoDao;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownLoadManager {

    private DownLoadListener listener; // 全局监听器
    private ThreadPoolExecutor executor; // 线程池
    private ArrayList<DownLoader> loaders = new ArrayList<DownLoader>();
    private DownLoader.DownLoadSuccess successCallback = null; // 下载完毕回调

    private boolean suspended = false;

    public DownLoadManager() {
        initialize();
    }

    // 做一些初始化的工作
    private void initialize() {
        // 创建线程池
        int corePoolSize = 5;
        int maxinumPoolSize = 5;
        int keepAliveTime = 30;
        // Core and maximum size are both five, so five threads at most run downloads. Up to 2000
        // more wait in the queue. Past that, the default policy rejects the task with
        // RejectedExecutionException.
        executor = new ThreadPoolExecutor(corePoolSize, maxinumPoolSize,
                keepAliveTime, TimeUnit.SECONDS,
                new ArrayBlockingQueue<Runnable>(2000));

        // 定义下载成功回调
        successCallback = new DownLoader.DownLoadSuccess() {
            @Override
            public void onSuccess(String taskId) {
                // Only the first loader with a matching id is removed. The loop breaks right away,
                // so changing the list mid-loop does no harm.
                int count = loaders.size();
                for (int i = 0; i < count; i += 1) {
                    DownLoader loader = loaders.get(i);
                    if (loader.getTaskId().equals(taskId)) {
                        loaders.remove(loader);
                        break;
                    }
                }
            }
        };
    }

    public int startDownload(String taskId, String fileUrl, String fileName) {
        return startDownloadToPath(taskId, fileUrl, fileName, null);
    }

    public int startDownloadToPath(String taskId, String fileUrl, String fileName, String filePath) {
        // 1：开始下载，0：下载任务已存在，-1：已下载该文件
        int ret = 0;

        // With no task id, the file name doubles as the id for the duplicate check, the database
        // lookup and the temp path.
        if (null == taskId) {
            taskId = fileName;
        }

        // Both 0 (already queued) and -1 (file exists) are returned as is, and no loader is made.
        if ((ret = checkDownloadable(taskId, fileName, filePath)) != 1) {
            return ret;
        }

        // 重新加载上次下载的数据（或许没上次数据）
        FileDownLoadInfoBean fileInfo = null;
        try {
            // Long.valueOf throws NumberFormatException for a non-numeric id, such as a file name
            // used as the id. For example "a.apk" is caught here and leads to a fresh record
            // below.
            fileInfo = FileDownloadInfoDao.getInstance().queryByTaskId(Long.valueOf(taskId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (null == fileInfo) {

            // 创建新的下载任务数据
            fileInfo = new FileDownLoadInfoBean();
            fileInfo.setDownloadSize(0);
            fileInfo.setFileSize(0);
            fileInfo.setTaskID(taskId);
            fileInfo.setFileName(fileName);
            fileInfo.setUrl(fileUrl);
        }
        // The default path must match the one built in checkDownloadable, or a finished file would
        // not be found. For id 42, if sanitizeFileName returns 42, file a.apk goes to the temp dir
        // as "(42)a.apk".
        if (null == filePath) {
            fileInfo.setFilePath(FileHelper.getFileTempDir() + "/(" + FileHelper.sanitizeFileName(taskId) + ")" + fileName);
        } else {
            fileInfo.setFilePath(filePath);
        }
        DownLoader loader = new DownLoader(fileInfo, executor, suspended, true);
        loader.setSuccessCallback(successCallback);
        // Resumable simply mirrors the manager's suspended flag at creation time.
        if (suspended) {
            loader.setResumable(true);
        } else {
            loader.setResumable(false);
        }

        // 开始下载
        loader.start();

        // 在 loader 中添加一个监听器
        loader.addListener("public", listener);

        // 把 loader 加入队列中
        loaders.add(loader);
        return 1;
    }

    // 暂停全部下载
    public void pauseAll() {
        // Loaders are stopped but stay in the list, so the same task id still counts as queued
        // afterwards.
        int count = loaders.size();
        for (int i = 0; i < count; i += 1) {
            DownLoader loader = loaders.get(i);
            loader.stop();
        }
    }

    // 设置某任务的监听器
    public void setListenerForTask(String taskId, DownLoadListener listener) {
        int count = loaders.size();
        for (int i = 0; i < count; i += 1) {
            DownLoader loader = loaders.get(i);
            // A task listener is stored under the key "private", while the global one uses
            // "public". Only the first loader with a matching id gets it.
            if (loader.getTaskId().equals(taskId)) {
                loader.addListener("private", listener);
                break;
            }
        }
    }


    public void setSuspended(boolean suspended) {
        // Existing loaders are updated only when the flag turns on. Turning it off leaves them
        // resumable and affects only new loaders.
        if (!this.suspended && suspended) {
            int count = loaders.size();
            for (int i = 0; i < count; i++) {
                DownLoader loader = loaders.get(i);
                loader.setResumable(true);
            }
        }
        this.suspended = suspended;
    }

    private int checkDownloadable(String taskId, String fileName, String filePath) {
        // 1：开始下载，0：下载任务已存在，-1：已下载该文件

        // 逐个检查队列内的下载器，查看任务是否已存在
        int count = loaders.size();
        for (int i = 0; i < count; i += 1) {
            DownLoader loader = loaders.get(i);
            // A queued task wins over an existing file: it returns 0 even if the file is also on
            // disk.
            if (loader.getTaskId().equals(taskId)) {
                return 0;
            }
        }

        File complete;

        if (null == filePath) {

            // 检查该文件是否在硬盘内存在，若存在则不重新下载
            complete = new File(FileHelper.getFileTempDir() + "/(" + FileHelper.sanitizeFileName(taskId) + ")" + fileName);
        } else {

            complete = new File(filePath);
        }

        // Any existing file at the target path counts as downloaded, and the method returns -1.
        if (complete.exists()) {
            return -1;
        }

        return 1;
    }
}

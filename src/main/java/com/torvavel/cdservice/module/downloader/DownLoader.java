/*
 * Downloads one file over HTTP into a per-task temp file under the user's temp directory, then
 * renames it to the task's target path. The constructor seeds size and progress from the task
 * bean, and start() hands a DownLoadThread to the shared executor. The worker writes chunks
 * through a RandomAccessFile, resuming with a Range request when the size is known and the temp
 * file exists, and retries failures when resumable. It reports state only by posting codes to
 * messageHandler, which fans them out to the keyed listeners. The caller's thread and the worker
 * share fileSize, downloadedSize, downloadThread and retryCount, and saveStatus persists the bean
 * only when resumable.
 */
package com.torvavel.cdservice.module.downloader;

import android.os.Handler;
import android.os.Message;

import com.torvavel.cdservice.db.bean.FileDownLoadInfoBean;
import com.torvavel.cdservice.db.dao.FileDownloadInfoDao;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

public class DownLoader {

    /**
     * Called after the listeners in notifyFinish, with the task ID, each time a finish message is
     * handled.
     */
    public interface  DownLoadSuccess{
        void onSuccess(String taskId);
    }

    /**
     * Resolved once per instance, so it reflects the user logged in when the downloader was built.
     */
    private final String tempDir = FileHelper.getTempDir();
    //下载器监听
    private HashMap<String, DownLoadListener> listeners;
    //文件总长度
    private long fileSize = 0;
    //下载线程执行器
    private ThreadPoolExecutor executor;
    //下载线程
    private DownLoadThread downloadThread;
    //当前下载的的大小
    private long downloadedSize = 0;
    //是否支持断点下载
    private boolean resumable = false;
    //下载任务
    private FileDownLoadInfoBean taskInfo;
    //数据库操作
    private FileDownloadInfoDao downloadInfoDao;
    //标志是否正在进行下载
    private boolean downloading;
    /**
     * Counts failed attempts in run(); cancel, success and non-resumable failure end the retry
     * loop by setting it to maxRetries rather than breaking out.
     */
    private int retryCount = 0;
    private int maxRetries = 3;
    private DownLoadSuccess successCallback;

    /**
     * Seeds fileSize and downloadedSize from the bean so a saved task continues at its stored
     * offset. Passing start=true only persists status 1 (when resumable); start() must still be
     * called to begin downloading.
     */
    public DownLoader(FileDownLoadInfoBean info, ThreadPoolExecutor executor, boolean resumable, boolean start) {
        this.resumable = resumable;
        this.executor = executor;
        fileSize = info.getFileSize();
        downloadedSize = info.getDownloadSize();
        downloadInfoDao = FileDownloadInfoDao.getInstance();
        listeners = new HashMap<>();
        taskInfo = info;
        if (start) {
            saveStatus(1);
        }
    }

    /**
     * Translates the worker's message codes into listener calls on the handler's thread: 1 start,
     * 2 pause, 3 progress, 4 error, 5 finish. It reads only msg.what and ignores any arguments.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                notifyStart();
            } else if (msg.what == 2) {
                notifyPause();
            } else if (msg.what == 3) {
                notifyProgress();
            } else if (msg.what == 4) {
                notifyError();
            } else if (msg.what == 5) {
                notifyFinish();
            }
        }
    };

    public void setSuccessCallback(DownLoadSuccess successCallback) {
        this.successCallback = successCallback;
    }

    /**
     * 保存下载状态，仅在支持断点下载时保存
     * @param status - 下载状态
     */
    private void saveStatus(int status) {
        // When not resumable nothing is written, so the stored record keeps whatever state it had
        // before.
        if (resumable) {
            taskInfo.setDownloadStatus(status);
            taskInfo.setDownloadSize(downloadedSize);
            downloadInfoDao.save(taskInfo);
        }
    }

    /**
     * 通知下载失败
     */
    private void notifyError() {
        if (!listeners.isEmpty()) {
            for (DownLoadListener item : listeners.values()) {
                item.onError(getTaskInfo());
            }
        }
    }

    /**
     * 移除监听
     * @param key - 移除监听的key，只有addListener()中提供有效的key才能移除监听，否则该方法不起作用
     */
    public void removeListener(String key) {
        if (listeners.containsKey(key)) {
            listeners.remove(key);
        }
    }

    /**
     * 增加下载器的监听器，一个下载器可以对应多个不同的监听器；listener为null时移除该key对应的监听
     * @param key - 监听器的key
     * @param listener - 监听器
     */
    public void addListener(String key, DownLoadListener listener) {
        // A null listener acts as removal, so callers can clear a key through the same method.
        if (listener == null) {
            removeListener(key);
        } else {
            listeners.put(key, listener);
        }
    }

    /**
     * 手动设置下载的断点恢复功能是否有效
     * @param enable - 是否有效
     */
    public void setResumable(boolean enable) {
        resumable = enable;
    }

    /**
     * 保证下载任务执行前，下载目录存在
     * @return 目录是否存在或创建成功
     */
    private boolean ensureTempDir() {
        boolean result = false;
        try {
            File dir = new File(tempDir);
            // The result is false if the directory is missing and cannot be created, or if the
            // check throws.
            if (dir.exists() || dir.mkdirs()) {
                result = true;
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return result;
    }

    /**
     * 下载完毕后的文件移动
     * @return boolean 移动是否成功
     */
    public boolean moveTempFile() {
        // Any existing copy at the target path is deleted first, so the rename does not meet an
        // older file there.
        File file = new File(taskInfo.getFilePath());
        if (file.exists()) {
            file.delete();
        }

        // The temp name is the sanitized task ID in parentheses followed by the sanitized file
        // name; for example, ID "a/b" and name "x?.zip" give "(ab)x.zip". It must match the name
        // built in prepareFile and run().
        File tempFile = new File(tempDir + "/" + "("+FileHelper.sanitizeFileName(taskInfo.getTaskID())+")"+ FileHelper.sanitizeFileName(taskInfo.getFileName()));

        String fileInfoPath = taskInfo.getFilePath();
        // The parent directory is everything before the last '/'. A path without '/' makes
        // lastIndexOf return -1, and substring then throws.
        String fileInfoDir = fileInfoPath.substring(0, fileInfoPath.lastIndexOf("/"));
        File newDir = new File(fileInfoDir);
        if (!newDir.exists()) {
            newDir.mkdirs();
        }

        // A false result makes run() delete the temp file and report an error instead of success.
        return tempFile.renameTo(file);
    }

    /**
     * 下载进度变化后通知下载进度变化
     */
    private void notifyProgress() {
        if (!listeners.isEmpty()) {
            for (DownLoadListener item : listeners.values()) {
                item.onProgress(getTaskInfo(), resumable);
            }
        }
    }

    /**
     * 通知下载开始
     */
    private void notifyStart() {
        if (!listeners.isEmpty()) {
            for (DownLoadListener item : listeners.values()) {
                item.onStart(getTaskInfo());
            }
        }
    }

    /**
     * 通知下载的暂停状态被改变，不支持断点下载时已下载大小清零
     */
    private void notifyPause() {
        // A non-resumable pause resets the byte count, so listeners see 0 and the next start
        // begins from the first byte.
        if (!resumable) {
            downloadedSize = 0;
        }
        if (!listeners.isEmpty()) {
            for (DownLoadListener item : listeners.values()) {
                item.onStop(getTaskInfo(), resumable);
            }
        }
    }

    /**
     * 通知文件下载完毕
     */
    private void notifyFinish() {
        if (!listeners.isEmpty()) {
            for (DownLoadListener item : listeners.values()) {
                item.onSuccess(getTaskInfo());
            }
        }
        if (this.successCallback != null){
            this.successCallback.onSuccess(taskInfo.getTaskID());
        }
    }

    /**
     * 获取下载任务信息
     */
    public FileDownLoadInfoBean getTaskInfo() {
        // Copies the live byte count into the bean before returning it, so every listener reads
        // the current progress from the same bean object.
        taskInfo.setDownloadSize(downloadedSize);
        return taskInfo;
    }

    /**
     * 获取下载任务ID
     * @return taskID - 任务ID
     */
    public String getTaskId() {
        return taskInfo.getTaskID();
    }

    /**
     * 开始/恢复文件下载
     */
    public void start() {
        // A thread that is still set makes repeated calls do nothing. Resetting retryCount gives
        // each new run a fresh set of maxRetries attempts.
        if (downloadThread == null) {
            retryCount = 0;
            messageHandler.sendEmptyMessage(1);
            downloadThread = new DownLoadThread();
            executor.execute(downloadThread);
        }
    }

    /**
     * 停止/暂停文件下载
     */
    public void stop() {
        // Clearing the reference lets a later start() create a new thread. executor.remove only
        // drops the task if it is still queued.
        if (downloadThread != null) {
            downloadThread.cancel();
            executor.remove(downloadThread);
            downloadThread = null;
        }
    }

    /**
     * 文件下载线程
     */
    private class DownLoadThread extends Thread {

        // 文件下载链接地址
        private URL url;
        // 文件下载链接
        private HttpURLConnection connection;
        // 数据输入流
        private InputStream inputStream;
        private RandomAccessFile file;
        // 最近一次发生下载进度更新后对应的下载进度
        private int lastProgress = -1;
        // 标记是否可以继续保持下载
        private boolean running = true;

        /**
         * 取消下载线程的工作
         */
        public void cancel() {
            // Clearing running makes the read loop stop at its next chunk, and the maxed
            // retryCount stops the retry loop. Status 2 is saved only once a size is known.
            running = false;
            retryCount =  maxRetries;
            if (fileSize > 0){
                saveStatus(2);
            }
            messageHandler.sendEmptyMessage(2);
        }

        /**
         * 新建或打开已经存在的下载文件
         */
        private void prepareFile() throws IOException {
            // getContentLength() is -1 when the server sends no length. In that case the file is
            // opened unsized and fileSize stays unknown until the stream ends.
            long total = connection.getContentLength();
            ensureTempDir();
            // Mode "rwd" writes file content synchronously to the storage device on each write.
            file = new RandomAccessFile(tempDir + "/" + "("+FileHelper.sanitizeFileName(taskInfo.getTaskID())+")"+ FileHelper.sanitizeFileName(taskInfo.getFileName()), "rwd");
            if (total > 0) {
                // Preallocates the temp file to the announced length and records that length in
                // the bean and in fileSize.
                file.setLength(total);
                taskInfo.setFileSize(total);
                fileSize = total;
                // Skips saving status 3 if the download was cancelled while the connection was
                // being opened.
                if (running) {
                    saveStatus(3);
                }
            }
        }
        @Override
        public void run() {
            // Each pass is one attempt. It ends the loop by setting retryCount to maxRetries,
            // unless a resumable failure only increments it, in which case the next pass resumes
            // from downloadedSize.
            while (retryCount < maxRetries) {
                try {
                    // Already complete: a progress message is posted without opening any
                    // connection, and the thread clears itself.
                    if (downloadedSize == fileSize && fileSize > 0) {
                        downloading = false;
                        Message progress = new Message();
                        progress.what = 3;
                        progress.arg1 = 100;
                        messageHandler.sendMessage(progress);
                        retryCount = maxRetries;
                        downloadThread = null;
                        break;
                    }
                    url = new URL(taskInfo.getUrl());
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(10000);
                    // Unknown size starts fresh. A known size with an existing temp file resumes.
                    // A known size with a missing temp file resets both counters and prepares a
                    // new file.
                    if (fileSize < 1) {
                        downloadedSize = 0;
                        prepareFile();
                    } else if (new File(tempDir +"/"+ "("+FileHelper.sanitizeFileName(taskInfo.getTaskID())+")"+ FileHelper.sanitizeFileName(taskInfo.getFileName())).exists()) {
                        file = new RandomAccessFile(tempDir +"/"+ "("+FileHelper.sanitizeFileName(taskInfo.getTaskID())+")"+ FileHelper.sanitizeFileName(taskInfo.getFileName()), "rwd");
                        file.seek(downloadedSize);
                        // Asks the server for the bytes from the saved offset on; for example,
                        // downloadedSize 1000 gives "bytes=1000-". It is set before getInputStream
                        // opens the connection.
                        connection.setRequestProperty("Range", "bytes=" + downloadedSize + "-");
                    } else {
                        downloadedSize = 0;
                        fileSize = 0;
                        saveStatus(3);
                        prepareFile();
                    }
                    inputStream = connection.getInputStream();
                    byte[] buffer = new byte[4096];
                    int size;
                    // The read happens before running is checked, so one chunk read after a cancel
                    // is dropped without being written.
                    while ((size = inputStream.read(buffer)) != -1 && running) {
                        file.write(buffer, 0, size);
                        downloadedSize += size;
                        // Percent done, computed in long before the int cast. For example, 512000
                        // of 2048000 bytes gives 25. It stays 0 while the length is unknown.
                        int progress = fileSize > 0 ? (int)((downloadedSize*100)/fileSize) : 0;
                        // A message is posted only when the whole percent rises, so at most about
                        // 101 progress messages are sent per thread.
                        if (progress > lastProgress) {
                            lastProgress = progress;
                            messageHandler.sendEmptyMessage(3);
                        }
                    }

                    // With no announced length, the total is taken as the bytes received, but only
                    // if the stream ended without a cancel.
                    if (fileSize < 1 && running) {
                        fileSize = downloadedSize;
                        taskInfo.setFileSize(fileSize);
                    }
                    // A cancelled partial download leaves downloadedSize below fileSize, so it
                    // skips both finish paths.
                    if (downloadedSize == fileSize) {
                        if (moveTempFile()) {
                            saveStatus(5);
                            messageHandler.sendEmptyMessage(5);
                        } else {
                            File tempFile = new File(tempDir +"/"+ "("+FileHelper.sanitizeFileName(taskInfo.getTaskID())+")"+ FileHelper.sanitizeFileName(taskInfo.getFileName()));
                            tempFile.delete();
                            saveStatus(4);
                            messageHandler.sendEmptyMessage(4);
                        }
                        downloadThread = null;
                        downloading = false;
                    }

                    // Reached after completion, a failed move or a cancel, and in each case no
                    // further attempt follows.
                    retryCount = maxRetries;

                } catch (Exception ex) {
                    // After a cancel the exception just ends the loop. A resumable download counts
                    // the failure and reports an error on the third one (maxRetries 3). A
                    // non-resumable download resets to 0 and reports an error at once.
                    if (running) {
                        if (resumable) {
                            retryCount += 1;
                            if (retryCount >= maxRetries) {
                                if (fileSize > 0) {
                                    saveStatus(4);
                                }
                                executor.remove(downloadThread);
                                downloadThread = null;
                                downloading = false;
                                messageHandler.sendEmptyMessage(4);
                            }
                        } else {
                            downloadedSize = 0;
                            retryCount = maxRetries;
                            downloading = false;
                            downloadThread = null;
                            messageHandler.sendEmptyMessage(4);
                        }
                    } else {
                        retryCount = maxRetries;
                    }
                    ex.printStackTrace();
                } finally {

                    // Connection, stream and file are closed after every attempt, so a retry
                    // reopens all three.
                    try {
                        if (connection != null) {
                            connection.disconnect();
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }

                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }

                    try {
                        if (file != null) {
                            file.close();
                        }
                    } catch (Exception ignored) {
                        ignored.printStackTrace();
                    }

                }

            }
        }
    }
}

/*
 * Downloads one URL to a file in a loop of HTTP requests. Each request starts at the byte count
 * already written, so pausing aborts the current request and resuming sends a Range request. The
 * run thread owns the transfer. pause, resume and cancel may come from other threads and talk to
 * it through volatile flags, a shared monitor and the in-flight Call. Listener callbacks report
 * start, progress, speed and one terminal result, which is always followed by onTaskFinished.
 */
package com.torvavel.cdservice.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 单个文件的下载任务，由 DownLoadManager 的线程池执行。
 * 文件写入 directory/fileName，暂停时断开连接并在当前线程等待，继续时用 Range 头从已下载位置接着下载。
 * 所有回调都在下载线程上执行。
 */
public class DownLoadTask implements Runnable {

    /**
     * 任务结束时的结果
     */
    public enum RESULT_STATUS {
        SUCCESS,
        ERROR,
        CANCEL
    }

    /**
     * 下载任务的监听
     */
    public interface DownLoadListener {
        /**
         * 开始执行，早于 onTaskPrepare
         */
        void onTaskStart(DownLoadTask downLoadTask);

        /**
         * 准备连接
         */
        void onTaskPrepare(DownLoadTask downLoadTask);

        /**
         * 连接成功开始传输，或暂停后继续
         */
        void onTaskRunning(DownLoadTask downLoadTask);

        /**
         * 下载百分比变化
         */
        void onTaskUpdate(DownLoadTask downLoadTask);

        /**
         * 下载速度更新，见 getSpeed
         */
        void onTaskProgress(DownLoadTask downLoadTask);

        void onTaskPause(DownLoadTask downLoadTask);

        void onTaskCancel(DownLoadTask downLoadTask);

        void onTaskSuccess(DownLoadTask downLoadTask);

        void onTaskError(DownLoadTask downLoadTask, Exception e);

        /**
         * 任务结束（成功、失败或取消之后）
         */
        void onTaskFinished(DownLoadTask downLoadTask);
    }

    /**
     * Shared by all tasks, so IDs are unique within the process and start at 1.
     */
    private static final AtomicInteger ID_GENERATOR = new AtomicInteger(1);
    /**
     * One client for all tasks, so they share its connection pool and dispatcher.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();
    /**
     * 速度统计间隔，毫秒
     */
    private static final long SPEED_INTERVAL = 1000;

    private final int id;
    private final String url;
    private final String directory;
    private final String fileName;
    private final String title;
    /**
     * Listeners are only ever added. The list is guarded by locking on itself.
     */
    private final List<DownLoadListener> listeners = new ArrayList<>();
    /**
     * Monitor for the pause handoff. paused and cancelled are changed while holding it, so
     * waitWhilePaused cannot miss a notifyAll.
     */
    private final Object stateLock = new Object();

    private volatile boolean paused = false;
    private volatile boolean cancelled = false;
    private volatile boolean finished = false;
    /**
     * The request in flight, kept so pause or cancel on another thread can abort a blocking
     * execute or read. It is null between requests.
     */
    private volatile Call currentCall;
    private RESULT_STATUS resultStatus;

    /**
     * 0 means the size is not known yet; progress percentages are only computed once it is above
     * 0.
     */
    private long totalSize = 0;
    private long downloadedSize = 0;
    private int progress = 0;
    private String speed = "0KB/s";

    public DownLoadTask(String url, String directory, String fileName, String title) {
        this.id = ID_GENERATOR.getAndIncrement();
        this.url = url;
        this.directory = directory;
        this.fileName = fileName;
        this.title = title;
    }

    public void addListener(DownLoadListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    /**
     * Copies the list under the lock, so callbacks can add listeners while iteration runs outside
     * the lock without a ConcurrentModificationException.
     */
    private List<DownLoadListener> snapshot() {
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    @Override
    public void run() {
        for (DownLoadListener l : snapshot()) {
            l.onTaskStart(this);
        }
        for (DownLoadListener l : snapshot()) {
            l.onTaskPrepare(this);
        }
        File file = new File(getFilePath());
        try {
            // The first request has no Range header and writes from offset 0 into a file opened
            // without truncation. Deleting the file first stops leftover bytes past the new end.
            if (file.exists()) {
                file.delete();
            }
            boolean firstPass = true;
            // Each pass is one request. It ends with a full body (done) or with a pause or cancel,
            // after which the loop waits and asks again from downloadedSize.
            while (!cancelled) {
                if (paused) {
                    waitWhilePaused();
                    if (cancelled) {
                        break;
                    }
                    // Resuming is reported here because transfer only calls onTaskRunning on its
                    // first pass.
                    for (DownLoadListener l : snapshot()) {
                        l.onTaskRunning(this);
                    }
                }
                boolean complete = transfer(file, firstPass);
                firstPass = false;
                if (complete) {
                    break;
                }
            }
            // Checked after the loop, so a cancel that lands after the last byte still deletes the
            // file and reports CANCEL.
            if (cancelled) {
                resultStatus = RESULT_STATUS.CANCEL;
                file.delete();
                for (DownLoadListener l : snapshot()) {
                    l.onTaskCancel(this);
                }
            } else {
                // Forced to 100 because computed percentages are rounded down and are never
                // computed when the size is unknown.
                progress = 100;
                resultStatus = RESULT_STATUS.SUCCESS;
                for (DownLoadListener l : snapshot()) {
                    l.onTaskSuccess(this);
                }
            }
        } catch (Exception e) {
            // The partial file is kept on failure. resultStatus is set before the callbacks, so
            // listeners can read it.
            resultStatus = RESULT_STATUS.ERROR;
            for (DownLoadListener l : snapshot()) {
                l.onTaskError(this, e);
            }
        } finally {
            // Set before onTaskFinished, so isFinished is true inside the callback and later pause
            // calls do nothing.
            finished = true;
            for (DownLoadListener l : snapshot()) {
                l.onTaskFinished(this);
            }
        }
    }

    /**
     * 从 downloadedSize 开始请求并写入文件，直到读完、暂停或取消。
     *
     * @return 文件是否已完整下载
     */
    private boolean transfer(File file, boolean firstPass) throws IOException {
        Request.Builder builder = new Request.Builder().url(url);
        if (downloadedSize > 0) {
            // For example, 5000 bytes saved gives "bytes=5000-".
            builder.header("Range", "bytes=" + downloadedSize + "-");
        }
        Call call = CLIENT.newCall(builder.build());
        // Published before execute, so a pause during connection setup can abort this call.
        currentCall = call;
        Response response = null;
        RandomAccessFile out = null;
        InputStream in = null;
        try {
            try {
                response = call.execute();
            } catch (IOException e) {
                // 暂停或取消时主动断开的连接不算失败
                if (paused || cancelled) {
                    return false;
                }
                throw e;
            }
            if (!response.isSuccessful()) {
                // Any non-2xx status ends the task through run's error path, since paused or
                // cancelled are not checked here.
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            ResponseBody body = response.body();
            long length = body.contentLength();
            // A Range request answered with 200 carries the whole body, so writing restarts at
            // offset 0.
            if (downloadedSize > 0 && response.code() != 206) {
                // 服务器不支持断点续传，从头开始
                downloadedSize = 0;
            }
            if (length > 0) {
                // contentLength is the size of this response only. For example, 5000 saved plus a
                // 206 body of 15000 gives a total of 20000; -1 (unknown) leaves the total
                // unchanged.
                totalSize = downloadedSize + length;
            }
            if (firstPass) {
                for (DownLoadListener l : snapshot()) {
                    l.onTaskRunning(this);
                }
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            out = new RandomAccessFile(file, "rw");
            // Resumed bytes go right after those already written; on a fresh pass the offset is 0.
            out.seek(downloadedSize);
            in = body.byteStream();
            byte[] buffer = new byte[8192];
            int read;
            long speedStart = System.currentTimeMillis();
            long speedBytes = 0;
            try {
                // The flags are checked before every read, so a pause stops within one 8 KB buffer
                // even when the call abort is slow.
                while (!paused && !cancelled && (read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    downloadedSize += read;
                    speedBytes += read;
                    if (totalSize > 0) {
                        // Example: 10000 of 40000 gives 25. Listeners hear only when the whole
                        // percentage rises.
                        int newProgress = (int) (downloadedSize * 100 / totalSize);
                        if (newProgress > progress) {
                            progress = newProgress;
                            for (DownLoadListener l : snapshot()) {
                                l.onTaskUpdate(this);
                            }
                        }
                    }
                    long now = System.currentTimeMillis();
                    if (now - speedStart >= SPEED_INTERVAL) {
                        // Example: 300000 bytes in 1500 ms is 200000 B/s, shown as "195KB/s".
                        speed = formatSpeed(speedBytes * 1000 / (now - speedStart));
                        speedStart = now;
                        speedBytes = 0;
                        for (DownLoadListener l : snapshot()) {
                            l.onTaskProgress(this);
                        }
                    }
                }
            } catch (IOException e) {
                // Aborting the call makes the read throw; with a flag set, that counts as a stop
                // and not a failure.
                if (paused || cancelled) {
                    return false;
                }
                throw e;
            }
            // The loop ended because of a flag, not because the stream ran out.
            if (paused || cancelled) {
                return false;
            }
            if (totalSize <= 0) {
                // With no Content-Length, the total becomes the bytes actually received.
                totalSize = downloadedSize;
            }
            return true;
        } finally {
            // Cleared first so a later pause or cancel does not abort a call that is done. Close
            // errors are ignored because the outcome is already decided.
            currentCall = null;
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
            if (response != null) {
                response.close();
            }
        }
    }

    private void waitWhilePaused() {
        synchronized (stateLock) {
            // The loop guards against spurious wakeups. An interrupt counts as a cancel, so run
            // leaves through the cancel path.
            while (paused && !cancelled) {
                try {
                    stateLock.wait();
                } catch (InterruptedException e) {
                    cancelled = true;
                }
            }
        }
    }

    private static String formatSpeed(long bytesPerSecond) {
        if (bytesPerSecond >= 1024 * 1024) {
            // Example: 1572864 B/s gives "1.5MB/s". Below 1 MiB, KB is whole-number division, so
            // 1023 B/s gives "0KB/s".
            return String.format("%.1fMB/s", bytesPerSecond / (1024f * 1024f));
        }
        return (bytesPerSecond / 1024) + "KB/s";
    }

    /**
     * 暂停：断开当前连接，下载线程等待 resume 或 cancel
     */
    public void pause() {
        // Makes onTaskPause fire once per pause and never after the task ends.
        if (finished || paused) {
            return;
        }
        synchronized (stateLock) {
            paused = true;
        }
        // Read once into a local, since the download thread may clear the field at any moment.
        Call call = currentCall;
        if (call != null) {
            call.cancel();
        }
        // These callbacks run on the thread that called pause, not on the download thread.
        for (DownLoadListener l : snapshot()) {
            l.onTaskPause(this);
        }
    }

    /**
     * Does not check finished. If it lands before the run loop reaches its pause check, the
     * transfer restarts without an onTaskRunning call.
     */
    public void resume() {
        synchronized (stateLock) {
            paused = false;
            stateLock.notifyAll();
        }
    }

    /**
     * Listeners are not notified here. run reports onTaskCancel and deletes the file on the
     * download thread, or skips the loop entirely if it has not started.
     */
    public void cancel() {
        synchronized (stateLock) {
            cancelled = true;
            stateLock.notifyAll();
        }
        Call call = currentCall;
        if (call != null) {
            call.cancel();
        }
    }

    public int getId() {
        return id;
    }

    /**
     * 与 getId 相同，也用作通知栏的通知 id
     */
    public int getTaskId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getFilePath() {
        // Example: "/sdcard/dl" and "a.apk" give "/sdcard/dl/a.apk".
        return directory + File.separator + fileName;
    }

    public String getSavePath() {
        return getFilePath();
    }

    /**
     * 下载百分比 0-100
     */
    public int getProgress() {
        return progress;
    }

    public String getSpeed() {
        return speed;
    }

    public boolean isFinished() {
        return finished;
    }

    /**
     * 未结束时为 null
     */
    public RESULT_STATUS getResultStatus() {
        return resultStatus;
    }
}

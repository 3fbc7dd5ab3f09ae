/*
 * Downloads a session's file as three byte ranges on a cached thread pool. Each range is written
 * into a local file that is first sized to the full length, and per-part byte counts are kept on
 * the SessionBean and saved through LessonSessionDao, so a later startDownload resumes each part
 * where it stopped. startDownload prepares the path and length on one pool thread and then starts
 * the three part tasks; the last task to end calls onPartsEnded, which marks the session finished
 * or paused. The part loops stop when the session's pause flag is set, and they stop writing
 * counters once clear has zeroed the length under the instance lock.
 */
package com.torvavel.cdservice.ui.activity.webschool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.torvavel.cdservice.db.bean.SessionBean;
import com.torvavel.cdservice.db.dao.LessonSessionDao;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 课程视频分段下载：文件按长度平均分成三段，三个线程分别用 Range 请求下载，
 * 每段已下载的字节数记在 partOne/partTwo/partThree，总长度记在 totalLengh，随时存库，因此可以断点续传。
 * 暂停由调用方设置 session.setIsPause(true)，下载线程读到后停止并把状态改为 2。
 * 所有 UI 回调都在主线程。
 */
public class SessionDownloadPart {

    /**
     * Receives the same SessionBean after each status or progress change, always through the
     * main-thread handler.
     */
    public interface OnUpdateUIListener {
        void onUpdate(SessionBean session);
    }

    /**
     * 三个参数依次为：本地文件路径、section id、lesson id
     */
    public interface OnDeleteCacheListener {
        void onDeleteSuccess(String filePath, String sectionId, String lessonId);

        void onDeleteFailed(String filePath, String sectionId, String lessonId);
    }

    /**
     * Number of byte ranges; getPartDone and setPartDone map index 0, index 1, and any other index
     * to the three counters.
     */
    private static final int PART_COUNT = 3;
    /**
     * 进度回调和存库的最小间隔，毫秒
     */
    private static final long UPDATE_INTERVAL = 500;

    /**
     * May be null, in which case notifyUpdate does nothing.
     */
    private final OnUpdateUIListener updateUIListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    /**
     * A cached pool, because each download needs one setup task plus three part tasks running at
     * the same time.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final LessonSessionDao sessionDao = LessonSessionDao.getInstance();

    public SessionDownloadPart(Context context, OnUpdateUIListener updateUIListener) {
        this.updateUIListener = updateUIListener;
    }

    /**
     * 开始或继续下载一个 session
     */
    public void startDownload(final SessionBean session) {
        // The pause flag must be cleared before the part loops start, or a resumed download would
        // stop at its first check.
        session.setIsPause(false);
        session.setDownloadStatus(SessionBean.STATUS_DOWNLOADING);
        // The path is built only once, as DOWNLOAD_DIR/lessonId_sectionId_fileName, and kept for
        // later resumes so the partly written file is reused.
        if (session.getLocalFileDir() == null || session.getLocalFileDir().length() == 0) {
            session.setLocalFileDir(Constants.FILE.DOWNLOAD_DIR + "/" + session.getLesson_id() + "_"
                    + session.getSection_id() + "_" + FileUtils.getFileName(session.getSection_url()));
        }
        // Reports the downloading status before any network work begins.
        notifyUpdate(session);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only when no length is known (the first run, or after clear) are the
                    // counters reset and the length fetched with HEAD; otherwise the saved
                    // counters are resumed.
                    if (session.getTotalLengh() <= 0) {
                        session.setPartOne(0);
                        session.setPartTwo(0);
                        session.setPartThree(0);
                        session.setTotalLengh(fetchLength(session.getSection_url()));
                    }
                    File file = new File(session.getLocalFileDir());
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    // Sizing the file to the full length lets each part seek straight to its own
                    // offset; on a resume with the same length, bytes already written stay in
                    // place.
                    RandomAccessFile raf = new RandomAccessFile(file, "rw");
                    try {
                        raf.setLength(session.getTotalLengh());
                    } finally {
                        raf.close();
                    }
                    // The length and path are saved before the parts start, so a resume can
                    // rebuild the same ranges.
                    sessionDao.saveSession(session);

                    // Shared by the three tasks: decrementAndGet reaches 0 in only one of them,
                    // the last to end, so onPartsEnded runs once per startDownload.
                    final AtomicInteger remaining = new AtomicInteger(PART_COUNT);
                    for (int i = 0; i < PART_COUNT; i++) {
                        final int part = i;
                        executor.execute(new Runnable() {
                            @Override
                            public void run() {
                                boolean ok = downloadPart(session, part);
                                if (remaining.decrementAndGet() == 0) {
                                    // ok describes only this last task's part; onPartsEnded
                                    // decides completion from the summed counters.
                                    onPartsEnded(session, ok);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any setup failure (HTTP error, missing or non-numeric Content-Length, file
                    // error) leaves the session paused and saved, and no part task is started.
                    e.printStackTrace();
                    session.setDownloadStatus(SessionBean.STATUS_PAUSE);
                    session.setIsPause(true);
                    sessionDao.saveSession(session);
                    notifyUpdate(session);
                }
            }
        });
    }

    /**
     * 三段都结束后：全部下完标记为已完成，否则标记为暂停
     */
    private synchronized void onPartsEnded(SessionBean session, boolean lastOk) {
        // A length of 0 means clear ran while the parts were running, so the cleared state is left
        // as it is.
        if (session.getTotalLengh() <= 0) {
            return;
        }
        // Example: length 10 with counters 3 + 3 + 4 = 10 counts as complete; 3 + 1 + 4 = 8 leaves
        // the session paused.
        int cached = session.getPartOne() + session.getPartTwo() + session.getPartThree();
        if (cached >= session.getTotalLengh()) {
            session.setDownloadStatus(SessionBean.STATUS_ALREADY_HEAR);
            session.setIsPause(false);
        } else {
            session.setDownloadStatus(SessionBean.STATUS_PAUSE);
            session.setIsPause(true);
        }
        // Progress is stored in bytes, using the same sum as the completion check.
        session.setDownload_progress(cached);
        sessionDao.saveSession(session);
        notifyUpdate(session);
    }

    private int fetchLength(String url) throws IOException {
        // HEAD returns headers only, so the length is read without downloading the body.
        Request request = new Request.Builder().url(url).head().build();
        Response response = client.newCall(request).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code() + " " + url);
            }
            String length = response.header("Content-Length");
            if (length == null) {
                throw new IOException("no Content-Length " + url);
            }
            // A non-numeric value throws NumberFormatException, which the catch in startDownload
            // also handles.
            return Integer.parseInt(length);
        } finally {
            // The response is closed on every path, including the two throws.
            response.close();
        }
    }

    /**
     * 第 part 段的起始位置
     */
    private static int partStart(int total, int part) {
        // The product is taken in long so total * part cannot overflow int. For a total of 10,
        // parts start at 0, 3 and 6 and cover 0–2, 3–5 and 6–9.
        return (int) ((long) total * part / PART_COUNT);
    }

    /**
     * Any index other than 0 or 1 reads partThree.
     */
    private static int getPartDone(SessionBean session, int part) {
        switch (part) {
            case 0:
                return session.getPartOne();
            case 1:
                return session.getPartTwo();
            default:
                return session.getPartThree();
        }
    }

    private static void setPartDone(SessionBean session, int part, int done) {
        switch (part) {
            case 0:
                session.setPartOne(done);
                break;
            case 1:
                session.setPartTwo(done);
                break;
            default:
                session.setPartThree(done);
                break;
        }
    }

    /**
     * 下载一段，返回该段是否已完整
     */
    private boolean downloadPart(SessionBean session, int part) {
        int total = session.getTotalLengh();
        int start = partStart(total, part);
        // end is the last byte of the part, inclusive, so it is one less than the next part's
        // start.
        int end = partStart(total, part + 1) - 1;
        int done = getPartDone(session, part);
        // Part already complete: for part 0 of 10 bytes, start 0, end 2 and done 3 give 3 > 2, so
        // no request is sent.
        if (start + done > end) {
            return true;
        }
        Request request = new Request.Builder()
                .url(session.getSection_url())
                .header("Range", "bytes=" + (start + done) + "-" + end)
                .build();
        Response response = null;
        RandomAccessFile raf = null;
        try {
            response = client.newCall(request).execute();
            // Only 206 Partial Content is accepted, because only then do the body bytes start at
            // the position the file is seeked to.
            if (response.code() != 206) {
                throw new IOException("HTTP " + response.code() + " " + session.getSection_url());
            }
            // Each part opens its own handle and writes only its own range, so the three parts do
            // not overlap.
            raf = new RandomAccessFile(session.getLocalFileDir(), "rw");
            raf.seek(start + done);
            InputStream in = response.body().byteStream();
            byte[] buffer = new byte[8192];
            int read;
            long lastUpdate = 0;
            // The pause flag is checked before each read, so a pause takes effect within one 8 KB
            // buffer.
            while (!session.isPause() && (read = in.read(buffer)) != -1) {
                raf.write(buffer, 0, read);
                done += read;
                // The lock is shared with clear and onPartsEnded; once clear has zeroed the
                // length, the loop exits without writing its counter back.
                synchronized (this) {
                    if (session.getTotalLengh() <= 0) {
                        break;
                    }
                    setPartDone(session, part, done);
                }
                // Saves and callbacks are limited to one every UPDATE_INTERVAL per part, but the
                // in-memory counter changes after every buffer.
                long now = System.currentTimeMillis();
                if (now - lastUpdate >= UPDATE_INTERVAL) {
                    lastUpdate = now;
                    synchronized (this) {
                        if (session.getTotalLengh() <= 0) {
                            break;
                        }
                        // The sum of all three counters is read under the lock, so it cannot mix
                        // values from before and after clear.
                        session.setDownload_progress(session.getPartOne() + session.getPartTwo() + session.getPartThree());
                        sessionDao.saveSession(session);
                    }
                    // The notification is posted outside the lock; it only queues a main-thread
                    // callback.
                    notifyUpdate(session);
                }
            }
            // true only if the part reached its end; a pause or a stream that ends early returns
            // false and keeps the counter for a resume.
            return start + done > end;
        } catch (IOException e) {
            // On a network or file error the counter keeps the bytes already written, so the next
            // startDownload continues from there.
            e.printStackTrace();
            return false;
        } finally {
            // The file and the response are closed on every exit path, including pause and error.
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException ignored) {
                }
            }
            if (response != null) {
                response.close();
            }
        }
    }

    private void notifyUpdate(final SessionBean session) {
        if (updateUIListener == null) {
            return;
        }
        // Progress comes from worker threads, so the listener call is posted to the main looper.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                updateUIListener.onUpdate(session);
            }
        });
    }

    /**
     * 停止下载并清除一个 session 的本地文件和分段进度
     */
    public void deleteCache(SessionBean session, OnDeleteCacheListener listener) {
        // clear leaves the local path unchanged, so it can still be read and reported after the
        // file is deleted.
        boolean ok = clear(session);
        String path = session.getLocalFileDir();
        String sectionId = String.valueOf(session.getSection_id());
        String lessonId = String.valueOf(session.getLesson_id());
        // This callback runs on the caller's thread, not through mainHandler.
        if (listener != null) {
            if (ok) {
                listener.onDeleteSuccess(path, sectionId, lessonId);
            } else {
                listener.onDeleteFailed(path, sectionId, lessonId);
            }
        }
    }

    /**
     * 批量清除，全部成功后回调一次成功；遇到失败即回调失败并停止
     */
    public void deleteCaches(List<SessionBean> sessions, OnDeleteCacheListener listener) {
        // Sessions before a failure stay cleared, and those after it are not touched.
        for (SessionBean session : sessions) {
            if (!clear(session)) {
                if (listener != null) {
                    listener.onDeleteFailed(session.getLocalFileDir(), String.valueOf(session.getSection_id()),
                            String.valueOf(session.getLesson_id()));
                }
                return;
            }
        }
        if (listener != null) {
            // On success the three arguments are all null, since several sessions were cleared.
            listener.onDeleteSuccess(null, null, null);
        }
    }

    private boolean clear(SessionBean session) {
        // The pause flag is set first, so running part loops stop at their next buffer check.
        session.setIsPause(true);
        // Zeroing under the lock makes running loops see a length of 0 and stop saving counters.
        synchronized (this) {
            session.setPartOne(0);
            session.setPartTwo(0);
            session.setPartThree(0);
            session.setTotalLengh(0);
            session.setDownload_progress(0);
        }
        // The status, flag and counters change only in memory; clear itself saves nothing through
        // sessionDao.
        session.setDownloadStatus(SessionBean.STATUS_NOT_DOWNLOAD);
        String path = session.getLocalFileDir();
        if (path != null && path.length() > 0) {
            File file = new File(path);
            // A missing file counts as success; false is returned only when an existing file
            // cannot be deleted.
            if (file.exists() && !file.delete()) {
                return false;
            }
        }
        return true;
    }
}

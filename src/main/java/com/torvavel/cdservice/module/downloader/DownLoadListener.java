package com.torvavel.cdservice.module.downloader;

import com.torvavel.cdservice.db.bean.FileDownLoadInfoBean;

/**
 * Callbacks for one download. The *Result methods report whether a start or pause succeeded.
 */
public interface DownLoadListener {
    void onStart(FileDownLoadInfoBean fileInfo);

    void onStartResult(FileDownLoadInfoBean fileInfo, boolean success);

    void onPause(FileDownLoadInfoBean fileInfo);

    void onPauseResult(FileDownLoadInfoBean fileInfo, boolean success);

    void onFinish(FileDownLoadInfoBean fileInfo);
}

package com.torvavel.cdservice.module.downloader;

import com.torvavel.cdservice.db.bean.FileDownLoadInfoBean;

/**
 * Callbacks for one download. onProgress and onStop also pass whether the download can resume.
 */
public interface DownLoadListener {
    void onStart(FileDownLoadInfoBean fileInfo);

    void onProgress(FileDownLoadInfoBean fileInfo, boolean resumable);

    void onSuccess(FileDownLoadInfoBean fileInfo);

    void onStop(FileDownLoadInfoBean fileInfo, boolean resumable);

    void onError(FileDownLoadInfoBean fileInfo);
}

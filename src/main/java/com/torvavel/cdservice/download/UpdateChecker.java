/*
 * Lazily created singleton that lets only one attachment download run at a time. A busy flag
 * blocks new requests until finishDownload or reset clears it and releases the helper.
 */
package com.torvavel.cdservice.download;

import android.content.Context;

import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.FileUtils;
import com.torvavel.cdservice.utils.ToastUtils;

/**
 * 附件下载入口，同一时间只允许一个下载。文件保存到 Constants.FILE.DOWNLOAD_PATH，文件名取自 url。
 * 下载结束（完成、失败、取消）后调用方需调用 finishDownload 或 reset，才能开始下一个下载。
 */
public class UpdateChecker {
    private static UpdateChecker instance;

    private boolean downloading = false;
    private DownLoadHelper downLoadHelper;

    private UpdateChecker() {
    }

    /**
     * The method is synchronized, so two first callers cannot create two instances.
     */
    public synchronized static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * 需在主线程调用；context 在非 wifi 网络下必须是 BaseActivity（用于确认对话框）
     */
    public synchronized void download(Context context, String url, DownLoadTask.DownLoadListener listener) {
        // While busy, a second request only shows a toast; its listener is never called.
        if (downloading) {
            ToastUtils.showToast("正在下载中...");
            return;
        }
        downloading = true;
        // The name derived from the URL is passed twice when building the DownLoadInfo, and the
        // download goes into the fixed download directory.
        String fileName = FileUtils.getFileName(url);
        downLoadHelper = new DownLoadHelper(context);
        downLoadHelper.download(new DownLoadInfo(url, fileName, fileName, Constants.FILE.DOWNLOAD_PATH, listener));
    }

    /**
     * 下载结束：解除与下载服务的绑定，允许开始新的下载
     */
    public synchronized void finishDownload() {
        // Clears the flag before releasing, so it is safe to call more than once; a null helper is
        // skipped.
        downloading = false;
        if (downLoadHelper != null) {
            downLoadHelper.release();
            downLoadHelper = null;
        }
    }

    /**
     * 放弃当前下载状态，允许重新下载
     */
    public synchronized void reset() {
        finishDownload();
    }
}

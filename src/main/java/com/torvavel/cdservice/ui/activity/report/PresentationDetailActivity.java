/*
 * Shows one report, with its title, an HTML description in a WebView, and a button that downloads
 * the attachment or opens it once it is on disk. The button's label and click handler act as a
 * small state machine. initListener installs the first handler, and the
 * DownLoadTask.DownLoadListener callbacks swap it as the download starts, runs, pauses, fails or
 * succeeds. Each callback wraps its view changes in runOnUiThread. downloadTask, stored in
 * onTaskStart, is the state shared with onResume and onDestroy, which use isFinished to tell
 * whether a download is still under way.
 */
package com.torvavel.cdservice.ui.activity.report;

import android.Manifest;
import android.app.NotificationManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.download.DownLoadManager;
import com.torvavel.cdservice.download.DownLoadTask;
import com.torvavel.cdservice.download.OpenFileUtil;
import com.torvavel.cdservice.download.UpdateChecker;
import com.torvavel.cdservice.ui.activity.webview.HtmlFormat;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.FileUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.io.File;

public class PresentationDetailActivity extends BaseActivity implements DownLoadTask.DownLoadListener {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.tv_download)
    TextView tvDownload;

    /**
     * Null until onTaskStart hands over the task; a non-null, unfinished task means a download is
     * in progress or paused.
     */
    private DownLoadTask downloadTask;
    /**
     * Relative attachment path from the "url" extra. downloadIfNeeded prefixes it with
     * RESOURCE_HOST, and local file paths are built from FileUtils.getFileName under
     * DOWNLOAD_PATH; when empty, a tap only shows a toast.
     */
    private String fileUrl;

    @Override
    protected int getContentRes() {
        return R.layout.activity_presentation_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.buildWithText("报告详情");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initData, which writes to tvTitle, tvDownload and webView;
        // without it those fields are still null.
        ButterKnife.bind(this);
        initData();
        initListener();
    }

    /**
     * Reads the "url", "title", "desc" and "button" extras; a missing extra yields null, which
     * leaves the matching view without text.
     */
    private void initData() {
        if (getIntent() != null) {
            fileUrl = getIntent().getStringExtra("url");
            String title = getIntent().getStringExtra("title");
            String data = getIntent().getStringExtra("desc");
            String buttonText = getIntent().getStringExtra("button");
            tvTitle.setText(title);
            tvDownload.setText(buttonText);

            // The description is passed through HtmlFormat before loading, and the explicit UTF-8
            // encoding keeps non-ASCII text intact; the null base URL gives the page no origin to
            // resolve relative links against.
            String html = HtmlFormat.format(data);
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        }
    }

    /**
     * Runs on every return to the screen, so the button label shows whether the file now exists
     * locally. With no url the label stays as initData set it, and while a download is running or
     * paused it stays as the download callbacks set it.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (TextUtils.isEmpty(fileUrl)) {
            return;
        }
        if (downloadTask != null && !downloadTask.isFinished()) {
            return;
        }
        if (FileUtils.isFileExist(Constants.FILE.DOWNLOAD_PATH + "/" + FileUtils.getFileName(fileUrl))) {
            tvDownload.setText("打开文件");
        } else {
            tvDownload.setText("下载附件");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // An unfinished download leaves a partial file behind: remove it and cancel the task
        if (this.downloadTask != null && !downloadTask.isFinished()) {
            if (FileUtils.isFileExist(Constants.FILE.DOWNLOAD_PATH + "/" + FileUtils.getFileName(fileUrl))) {
                FileUtils.deleteFile(new File(downloadTask.getSavePath()));
            }
            // UpdateChecker is reset on every terminal path of a download: cancel, error, success
            // and here on destroy.
            UpdateChecker.getInstance().reset();
            DownLoadManager.getInstance().cancelTask(downloadTask.getTaskId());
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // The download's notification is cancelled under the task id, the same id passed to
            // cancelTask.
            manager.cancel(downloadTask.getTaskId());
        }
    }

    /**
     * Installs the first click handler; onTaskError calls it again so that a failed download
     * returns the button to this behaviour.
     */
    private void initListener() {
        tvDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(fileUrl)) {
                    ToastUtils.showToast("没找到文件路径，请重试！");
                    return;
                }
                checkPermissionAndDownload();
            }
        });
    }

    /**
     * From API 23, WRITE_EXTERNAL_STORAGE is a runtime permission. When it is not granted, the
     * system request (code 100) is shown and this tap ends without downloading, so the user must
     * tap again once it is granted.
     */
    private void checkPermissionAndDownload() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int checkWriteStorage = ContextCompat.checkSelfPermission(PresentationDetailActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (checkWriteStorage != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(PresentationDetailActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
                return;
            }
        }
        downloadIfNeeded();
    }

    /**
     * Opens the file if it is already stored locally; otherwise it starts a download through
     * UpdateChecker with this activity as listener, so the callbacks below drive the button from
     * then on.
     */
    private void downloadIfNeeded() {
        String url = Constants.ENV.RESOURCE_HOST + fileUrl;
        String finalFilePath = Constants.FILE.DOWNLOAD_PATH + "/" + FileUtils.getFileName(url);
        boolean isExist = FileUtils.isFileExist(finalFilePath);
        if (isExist) {
            openAttachment();
        } else {
            UpdateChecker.getInstance().download(this, url, this);
        }
    }

    /**
     * startActivity throws when no installed app can handle the intent built by OpenFileUtil; the
     * catch turns that into a toast asking the user to install a reader.
     */
    private void openAttachment() {
        try {
            startActivity(OpenFileUtil.getOpenFileIntent(this, Constants.FILE.DOWNLOAD_PATH + "/" + FileUtils.getFileName(fileUrl)));
        } catch (Exception e) {
            ToastUtils.showToast("您手机里未安装相应的阅读器，请安装后再打开阅读！");
            e.printStackTrace();
        }
    }

    /**
     * Keeps the task for onResume and onDestroy, then makes the next tap pause the download
     * instead of starting another one.
     */
    @Override
    public void onTaskStart(DownLoadTask task) {
        this.downloadTask = task;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvDownload.setText("正在下载");
                tvDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownLoadManager.getInstance().pauseTask(task.getTaskId());
                    }
                });
            }
        });
    }

    /**
     * The paused button resumes the same task id; onTaskRunning later restores the pause handler.
     */
    @Override
    public void onTaskPause(DownLoadTask task) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvDownload.setText("继续下载");
                tvDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownLoadManager.getInstance().resumeTask(task.getTaskId());
                    }
                });
            }
        });
    }

    /**
     * The label and first handler are restored on the UI thread. The file at the save path is
     * deleted on the calling thread, so a later existence check never treats a partial file as a
     * finished download.
     */
    @Override
    public void onTaskError(DownLoadTask task, Exception e) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvDownload.setText("下载附件");
                initListener();
            }
        });
        FileUtils.deleteFile(new File(task.getSavePath()));
        UpdateChecker.getInstance().reset();
    }

    /**
     * After success the button opens the file, and the attachment is also opened right away. The
     * toast shows DOWNLOAD_PATH with ROOT_PATH removed, so only the part below the root is
     * displayed.
     */
    @Override
    public void onTaskSuccess(DownLoadTask task) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvDownload.setText("打开文件");
                tvDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAttachment();
                    }
                });
                ToastUtils.showToast("文件存储在" + Constants.FILE.DOWNLOAD_PATH.replace(Constants.FILE.ROOT_PATH, ""));
                openAttachment();
            }
        });
        UpdateChecker.getInstance().reset();
    }

    /**
     * Cancellation only resets UpdateChecker; the button keeps whatever label and handler it last
     * had.
     */
    @Override
    public void onTaskCancel(DownLoadTask task) {
        UpdateChecker.getInstance().reset();
    }

    /**
     * Progress, prepare, update and finished events are not shown in the UI.
     */
    @Override
    public void onTaskProgress(DownLoadTask task) {

    }

    @Override
    public void onTaskPrepare(DownLoadTask task) {

    }

    @Override
    public void onTaskUpdate(DownLoadTask task) {

    }

    /**
     * Same state as onTaskStart: the button shows the download in progress and a tap pauses
     * it.
     */
    @Override
    public void onTaskRunning(DownLoadTask task) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvDownload.setText("正在下载");
                tvDownload.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DownLoadManager.getInstance().pauseTask(task.getTaskId());
                    }
                });
            }
        });
    }

    @Override
    public void onTaskFinished(DownLoadTask task) {

    }

}

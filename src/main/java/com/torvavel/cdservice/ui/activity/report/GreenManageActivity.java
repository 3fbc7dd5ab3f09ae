/*
 * Shows a paged list of document files from getGreenManage, fetched 15 per page by page number
 * starting at 1, and opens a tapped file's URL and name in the PDF reader screen. ButterKnife
 * binds the list and the no-data view, initView wires the adapter and pull listeners, and
 * loadFiles then fetches page 1. Pull-down resets to page 1 with isRefresh true so the results
 * replace files. Pull-up advances currentPage with isRefresh false so the results append, and a
 * failed append steps the page back. As a download listener, a successful download opens the
 * reader on the UI thread, and success, cancel and error each call UpdateChecker.finishDownload,
 * with error first deleting the task's file.
 */
package com.torvavel.cdservice.ui.activity.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.download.DownLoadTask;
import com.torvavel.cdservice.download.UpdateChecker;
import com.torvavel.cdservice.entity.bridge.GreenManageBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.module.recylerview.CommonAdapter;
import com.torvavel.cdservice.module.recylerview.MultiItemTypeAdapter;
import com.torvavel.cdservice.module.recylerview.base.ViewHolder;
import com.torvavel.cdservice.module.recylerview.wrapper.HeaderAndFooterWrapper;
import com.torvavel.cdservice.ui.activity.webview.PDFReaderBrowserActivity;
import com.torvavel.cdservice.ui.views.recylerview.RecyclerViewDivider;
import com.torvavel.cdservice.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class GreenManageActivity extends BaseActivity implements DownLoadTask.DownLoadListener {
    /**
     * Package-visible rather than private so the generated binding class can assign it.
     */
    @BindView(R.id.rcv_green_manege_report)
    PullToRefreshRecyclerView mRcvGreenManegeReport;
    @BindView(R.id.fl_no_data)
    FrameLayout mFlNoData;

    private HeaderAndFooterWrapper headerFooterWrapper;
    private String fileTitle;
    /**
     * One-based page number sent to the server and compared with totalPages.
     */
    private int currentPage = 1;
    private int pageSize = 15;
    /**
     * True for the first load and pull-down, so onSuccess clears files. False for pull-up, so rows
     * are appended and a failure rolls back currentPage.
     */
    private boolean isRefresh = true;
    /**
     * Created at field initialization so initView can hand this same instance to the adapter.
     */
    private List<GreenManageBean.FileBean> files = new ArrayList<>();
    /**
     * fileUrl and fileTitle are set from the tapped row just before openPdfReader reads them.
     */
    private String fileUrl;

    @Override
    protected int getContentRes() {
        return R.layout.activity_green_manage;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.buildWithText("\u7eff\u8272\u7269\u4e1a\u7ba1\u7406\u8d44\u6599");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initView, which uses the bound list view.
        ButterKnife.bind(this);
        initView();
        loadFiles();
    }

    private void loadFiles() {
        // The dialog is shown for every request, pulls included, and both callbacks dismiss it.
        showSubmitDialog(R.string.loading);
        RequestAction.getInstance().getGreenManage(currentPage, pageSize, new IBusinessHandle<GreenManageBean>() {
            @Override
            public void onSuccess(GreenManageBean data) {
                dismissSubmitDialog();
                // The pull indicator is stopped even on a null response or a closing screen, so
                // the header does not stay spinning.
                if (data == null || isFinishing()) {
                    mRcvGreenManegeReport.onRefreshComplete();
                    return;
                }
                mRcvGreenManegeReport.onRefreshComplete();
                if (isRefresh) {
                    files.clear();
                }
                files.addAll(data.getFiles());
                // More pages remain while currentPage is below totalPages. For example, page 2 of
                // 3 keeps BOTH and page 3 of 3 allows only pull-down.
                if (currentPage < data.getTotalPages()) {
                    mRcvGreenManegeReport.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    mRcvGreenManegeReport.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                if (files != null && !files.isEmpty()) {
                    mRcvGreenManegeReport.setVisibility(View.VISIBLE);
                    mFlNoData.setVisibility(View.GONE);
                } else {
                    mRcvGreenManegeReport.setVisibility(View.GONE);
                    mFlNoData.setVisibility(View.VISIBLE);
                }
                // The plain adapter is the one attached (see initView), so it is the one told.
                mRcvGreenManegeReport.getRefreshableView().getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onError(Request request, ResponseException error) {
                mRcvGreenManegeReport.onRefreshComplete();
                dismissSubmitDialog();
                // A failed load-more undoes the increment from onPullUpToRefresh, so the next pull
                // asks for the same page, and the rows already shown stay visible. Only a failed
                // refresh switches to the no-data view.
                if (!isRefresh) {
                    currentPage -= 1;
                    return;
                }
                mFlNoData.setVisibility(View.VISIBLE);
                mRcvGreenManegeReport.setVisibility(View.GONE);
            }
        });
    }

    private void openDownloadedFile() {
        openPdfReader();
    }

    /**
     * The reader gets the file's address and display name as the url and title extras.
     */
    private void openPdfReader() {
        Intent intent = new Intent(this, PDFReaderBrowserActivity.class);
        intent.putExtra("url", fileUrl);
        intent.putExtra("title", fileTitle);
        startActivity(intent);
    }

    private void initView() {
        RecyclerView refreshableView = mRcvGreenManegeReport.getRefreshableView();
        // 设置固定大小
        refreshableView.setHasFixedSize(true);
        refreshableView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        refreshableView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL));
        MultiItemTypeAdapter adapter = new GreenManageAdapter(this, R.layout.item_presentation, files);
        headerFooterWrapper = new HeaderAndFooterWrapper(adapter);
        mRcvGreenManegeReport.getRefreshableView().setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes files directly because the attached adapter has no header
                // rows.
                fileUrl = files.get(position).getUrl();
                fileTitle = files.get(position).getName();
                openPdfReader();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mRcvGreenManegeReport.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                isRefresh = true;
                // Resets to the first page so the reloaded results replace the list.
                currentPage = 1;
                loadFiles();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                isRefresh = false;
                // The page is advanced before the request, and onError rolls it back if this
                // append fails.
                currentPage += 1;
                loadFiles();
            }
        });
    }

    @Override
    public void onTaskPrepare(DownLoadTask task) {

    }

    @Override
    public void onTaskSuccess(DownLoadTask task) {
        // Starting the reader activity is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openDownloadedFile();
            }
        });
        UpdateChecker.getInstance().finishDownload();
    }

    @Override
    public void onTaskCancel(DownLoadTask task) {
        UpdateChecker.getInstance().finishDownload();
    }

    @Override
    public void onTaskError(DownLoadTask task, Exception e) {
        // The file at the task's path is removed so a failed download leaves nothing behind, and
        // then the checker is told the download has ended.
        FileUtils.deleteFile(new File(task.getFilePath()));
        UpdateChecker.getInstance().finishDownload();
    }

    @Override
    public void onTaskStart(DownLoadTask task) {

    }

    @Override
    public void onTaskUpdate(DownLoadTask task) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public void onTaskPause(DownLoadTask task) {

    }

    @Override
    public void onTaskRunning(DownLoadTask task) {

    }

    @Override
    public void onTaskProgress(DownLoadTask task) {
    }

    @Override
    public void onTaskFinished(DownLoadTask task) {

    }

    /**
     * Binds only each file's name into tv_title of item_presentation.
     */
    class GreenManageAdapter extends CommonAdapter<GreenManageBean.FileBean> {

        public GreenManageAdapter(Context context, int layoutId, List<GreenManageBean.FileBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, GreenManageBean.FileBean fileBean, int position) {
            holder.setText(R.id.tv_title, fileBean.getName());
        }
    }
}

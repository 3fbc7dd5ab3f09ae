/*
 * Shows one category of worksheets as a paged, pull-to-refresh list. initData reads the
 * WorksheetType from the arguments, builds the list and its footer, then requests the first page.
 * Pulling down restarts from offset 0, and pulling up asks for the next page at loadedCount. Each
 * response replaces or extends worksheetList, which the adapter shares, and a page shorter than
 * PAGE_SIZE switches pull-up off. Between initData and onDestroy, any change reported by
 * WorksheetDao refreshes the list.
 */
package com.torvavel.cdservice.ui.activity.worksheet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.db.dao.DataObserver;
import com.torvavel.cdservice.db.dao.WorksheetDao;
import com.torvavel.cdservice.entity.bridge.WorkSheetBean;
import com.torvavel.cdservice.entity.bridge.WorksheetTotalBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.module.recylerview.MultiItemTypeAdapter;
import com.torvavel.cdservice.module.recylerview.wrapper.HeaderAndFooterWrapper;
import com.torvavel.cdservice.ui.activity.user.WorksheetDetailActivity;
import com.torvavel.cdservice.ui.fragments.BaseFragment;
import com.torvavel.cdservice.ui.views.LoadingLayout;
import com.torvavel.cdservice.ui.views.recylerview.RecyclerViewDivider;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class WorksheetDetailFragment extends BaseFragment {

    /**
     * Rows asked for per request. A response with fewer rows is taken as the last page, which
     * switches pull-up off.
     */
    private static final int PAGE_SIZE = 15;

    @BindView(R.id.simple_list_view_worksheet)
    PullToRefreshRecyclerView mListView;

    @BindView(R.id.ll_loading_layout)
    LoadingLayout mLoadingLayout;

    private List<WorkSheetBean> worksheetList;
    private WorksheetType worksheetType;
    private HeaderAndFooterWrapper headerFooterWrapper;
    private View footerContainer;

    /**
     * Set by the refresh listener before each load. True makes the next response replace
     * worksheetList, and false makes it append.
     */
    private boolean firstPage = true;
    /**
     * Rows held so far, used as the offset of the next pull-up request. For example, pages of 15
     * and 7 rows leave it at 22, and pulling down resets it to 0.
     */
    private int loadedCount = 0;
    /**
     * Mode chosen by the last successful load. setPullEnabled derives its mode from this value, so
     * turning pull-down back on restores the load-more state.
     */
    private PullToRefreshBase.Mode refreshMode = PullToRefreshBase.Mode.BOTH;
    /**
     * Registered on WorksheetDao in initData and removed in onDestroy. Any reported change
     * refreshes the list through the pull-to-refresh view.
     */
    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void onChangeOnUiThread(IDOperation operation) {
            // The callback can arrive after the fragment has left its activity, when its views and
            // context are not usable.
            if (getActivity() == null) {
                return;
            }
            LogUtils.log(tag, "onChangeOnUiThread   mType: " + worksheetType);
            // 刷新列表
            if (mListView != null) {
                mListView.autoRefresh();
            }
        }
    };

    /**
     * The type is stored under "worksheet_type", the key initData reads. Without arguments,
     * initData sets nothing up.
     */
    public static WorksheetDetailFragment newInstance(WorksheetType worksheetType) {
        WorksheetDetailFragment fragment = new WorksheetDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("worksheet_type", worksheetType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 进入工单详情页
     */
    private void openOrderDetail(int orderPosition) {
        // Negative positions are ignored. Any other position is used as an index into
        // worksheetList.
        if (orderPosition < 0) return;
        Long orderId = worksheetList.get(orderPosition).getOrder_id();
        Intent intent = new Intent(getActivity(), WorksheetDetailActivity.class);
        // The detail screen receives both the page URL, built by appending the id to
        // WORKSHEET_DETAIL, and the id itself.
        intent.putExtra("extra_url", Constants.URL.WORKSHEET_DETAIL + orderId);
        intent.putExtra("order_id", orderId);
        // Request code 17. onActivityResult here only passes the result on to the superclass.
        startActivityForResult(intent, 17);
    }

    private synchronized void loadWorksheets(int offset, WorksheetType worksheetType, boolean showProgress) {
        // 转换状态
        String owner = null;
        int status = -1;
        // Each type sets exactly one filter. The first three send status 0, 1 or 2 with no owner;
        // the last three send an owner text and leave status at -1.
        switch (worksheetType) {
            case UNFINISHED:
                status = 0;
                break;
            case IN_PROCESSING:
                status = 1;
                break;
            case FINISHED:
                status = 2;
                break;
            case RESPONSIBLE:
                owner = "responsible";
                break;
            case SPONSOR:
                owner = "sponsor";
                break;
            case COMPLETE:
                owner = "complete";
                break;
        }

        // 获取工单信息
        RequestAction.getInstance().getWorksheetTotal(offset, PAGE_SIZE, status, owner, new IBusinessHandle<WorksheetTotalBean>() {
            @Override
            public void onBefore(Request request) {
                // Only the initial load and the empty-view retry pass true. Pull refreshes rely on
                // the list's own refresh indicator.
                if (showProgress) {
                    mLoadingLayout.showLoading();
                }
            }

            @Override
            public void onSuccess(WorksheetTotalBean baseData) {
                // Responses that arrive after the fragment is detached are dropped. One that carries
                // no body only ends the refresh.
                if (getActivity() == null) {
                    return;
                }

                mListView.onRefreshComplete();
                if (baseData == null) {
                    mLoadingLayout.showContent();
                    return;
                }
                List<WorkSheetBean> pageDataList = baseData.getRows();
                // A body without rows leaves the list, the pull mode and the loading layout as
                // they were.
                if (pageDataList == null) {
                    return;
                }
                int loadCount = pageDataList.size();
                // A first page replaces the list and resets the count. A later page appends to the
                // list and adds to the count.
                if (firstPage) {
                    loadedCount = loadCount;
                    worksheetList.clear();
                } else {
                    loadedCount += loadCount;
                }
                worksheetList.addAll(pageDataList);

                // 更新pull mode
                if (loadCount < PAGE_SIZE) {
                    refreshMode = PullToRefreshBase.Mode.PULL_FROM_START;
                    mListView.setMode(refreshMode);
                    // 负责的工单加载完后显示footer
                    if (worksheetType == WorksheetType.RESPONSIBLE) {
                        showFooter();
                    } else {
                        hideFooter();
                    }
                } else {
                    refreshMode = PullToRefreshBase.Mode.BOTH;
                    mListView.setMode(refreshMode);
                    hideFooter();
                }

                // 切换到是否显示空视图
                if ((worksheetList == null || worksheetList.isEmpty())
                        && worksheetType != WorksheetType.RESPONSIBLE) {
                    mLoadingLayout.showEmpty(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Retry asks for offset 0 with the loading view and leaves
                                    // firstPage and loadedCount as they are.
                                    loadWorksheets(0, WorksheetDetailFragment.this.worksheetType, true);
                                }
                            }
                    );
                } else {
                    mLoadingLayout.showContent();
                }
                // The wrapper is the adapter set on the RecyclerView, so it is the one notified
                // after worksheetList changes.
                headerFooterWrapper.notifyDataSetChanged();
            }

            @Override
            public void onError(Request request, ResponseException e) {
                // Errors that arrive after the fragment is detached are dropped, as late successes
                // are.
                if (getActivity() == null) {
                    return;
                }
                // 结束刷新
                mListView.onRefreshComplete();
                // 展示其它错误信息
                mLoadingLayout.showError(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Retry goes through the pull-to-refresh view rather than calling
                                // loadWorksheets directly.
                                mListView.autoRefresh();
                            }
                        }
                );
            }
        });
    }

    /**
     * 显示已完成工单页
     */
    private void openCompletedOrders() {
        startActivity(new Intent(getActivity(), WorkOrderAlreadyDoneActivity.class));
    }


    /**
     * 初始化列表
     */
    private void initListView() {
        final RecyclerView recyclerView = mListView.getRefreshableView();
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerViewDivider(
                getActivity(), LinearLayoutManager.VERTICAL, R.drawable.list_divider_transparent_bg));
        // The adapter is given worksheetList itself, so loads that clear or extend the list appear
        // once the wrapper is notified.
        WorksheetListAdapter worksheetListAdapter = new WorksheetListAdapter(getActivity(), R.layout.item_work_sheet, worksheetList,worksheetType);
        // 添加footer
        headerFooterWrapper = new HeaderAndFooterWrapper(worksheetListAdapter);
        // Inflated against mListView for layout parameters but not attached to it. The wrapper
        // adds it as the footer.
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.view_work_order_footer, mListView, false);
        // showFooter and hideFooter toggle this view. It stays null until this line runs, which
        // both methods check.
        footerContainer = footerView.findViewById(R.id.fl_footer_container);
        TextView myCompleteWorkOrder = (TextView) footerView.findViewById(R.id.tv_my_complete_work_order);
        myCompleteWorkOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCompletedOrders();
            }
        });
        headerFooterWrapper.addFootView(footerView);
        mListView.getRefreshableView().setAdapter(headerFooterWrapper);
        // 设置点击与刷新监听
        worksheetListAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                openOrderDetail(position);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pulling down resets paging, so the response replaces the list starting from
                // offset 0.
                firstPage = true;
                loadedCount = 0;
                loadWorksheets(loadedCount, worksheetType, false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pulling up keeps loadedCount as the offset, and the response is appended.
                firstPage = false;
                loadWorksheets(loadedCount, worksheetType, false);
            }
        });
    }

    private void hideFooter() {
        if (footerContainer != null) {
            footerContainer.setVisibility(View.GONE);
        }
    }

    private void showFooter() {
        if (footerContainer != null) {
            footerContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView(View view) {
        ButterKnife.bind(this, view);
        // Replaces the layout id with a generated one, so each instance's list has its own id.
        mListView.setId(View.generateViewId());
    }

    /**
     * 控制下拉刷新是否可用，禁用时仍保留上拉加载
     */
    public void setPullEnabled(boolean isPullEnabled) {
        // This can be called before initView binds the views, and it then does nothing.
        if (mListView == null) {
            return;
        }
        PullToRefreshBase.Mode mode;
        // Disabling pull-down keeps load-more: BOTH becomes PULL_FROM_END and PULL_FROM_START
        // becomes DISABLED. The next successful load sets refreshMode on the view again and
        // replaces this mode.
        if (isPullEnabled) {
            mode = refreshMode;
        } else {
            mode = refreshMode == PullToRefreshBase.Mode.BOTH
                    ? PullToRefreshBase.Mode.PULL_FROM_END
                    : PullToRefreshBase.Mode.DISABLED;
        }
        mListView.setMode(mode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_worksheet_detail;
    }

    @Override
    protected void initData() {
        // Without arguments nothing is set up: no observer, no list and no request.
        if (getArguments() == null) {
            return;
        }
        WorksheetDao.getInstance().addObserver(dataObserver);
        // 初始化Type
        worksheetType = (WorksheetType) getArguments().getSerializable("worksheet_type");
        // 初始化数据
        worksheetList = new ArrayList<>();

        // 初始化列表
        initListView();
        // The list and wrapper must exist before the first request, because onSuccess clears
        // worksheetList and notifies headerFooterWrapper.
        mLoadingLayout.showLoading();
        // Here loadedCount is still 0 and firstPage is true, so this fetches the first page.
        loadWorksheets(loadedCount, worksheetType, true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addObserver in initData, so DAO changes no longer refresh a destroyed
        // fragment.
        WorksheetDao.getInstance().removeObserver(dataObserver);
    }
}

/*
 * Shows a paged wallet history of either flowers or hammers, chosen by the IS_REWARD argument,
 * with a tap-to-reload view when there is nothing to show. initData reads the flag, creates the
 * shared rows list and adapter, and loads the first page with cursor 0. Pulling down reloads from
 * 0 and replaces the rows, while pulling up passes the last row's create_time as the cursor for
 * the next page of 10. Each response appends rows and turns pull-up off when a page comes back
 * short.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.RewardHistoryListBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.fragments.BaseFragment;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.ScreenUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class WalletHistoryFragment extends BaseFragment
{
    private PullToRefreshListView pullToRefreshList;
    private TextView reloadView;

    private List<RewardHistoryListBean.RewardHistoryEntity> rows;
    private WalletHistoryAdapter adapter;
    private boolean isReward;

    @Override
    protected void initView(View contentView)
    {
        this.pullToRefreshList = (PullToRefreshListView) contentView.findViewById(R.id.ptrl_my_wallet_history);
        this.reloadView = (TextView) contentView.findViewById(R.id.tv_wallet_touch_reload);
        initListeners();
    }

    private void initListeners()
    {
        ListView listView = this.pullToRefreshList.getRefreshableView();
        listView.setDivider(new ColorDrawable(Color.argb(255, 225, 225, 225)));
        listView.setDividerHeight(ScreenUtils.dpToPx(getActivity(), 0.5f));

        this.pullToRefreshList.setMode(Mode.BOTH);
        this.pullToRefreshList.setOnRefreshListener(new OnRefreshListener2<ListView>()
        {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Cursor 0 with isPull true clears the rows only once the response arrives, so the
                // old list stays visible until new data replaces it.
                loadData(0, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                if (rows.isEmpty())
                {
                    refreshView.onRefreshComplete();
                    return;
                }
                // The last row's create_time, in seconds, is the paging cursor, so rows must stay
                // in the order they were received.
                RewardHistoryListBean.RewardHistoryEntity entity = rows.get(rows.size() - 1);
                String last = entity.getCreate_time();
                // With no numeric time there is no cursor, so the pull just ends.
                if (TextUtils.isEmpty(last) || !TextUtils.isDigitsOnly(last))
                {
                    refreshView.onRefreshComplete();
                    return;
                }
                loadData(Long.valueOf(last), false);
            }
        });

        this.reloadView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setEmptyState(false);
                if (pullToRefreshList.isRefreshing())
                {
                    pullToRefreshList.onRefreshComplete();
                }
                pullToRefreshList.autoRefresh();
            }
        });
    }

    private void setEmptyState(boolean isEmpty)
    {
        // The null checks let this run even before initView has found the views.
        if (this.pullToRefreshList != null)
            this.pullToRefreshList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        if (this.reloadView != null)
            this.reloadView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Fragments must be built here, because initData reads IS_REWARD from the arguments and fails
     * if none were set.
     */
    public static WalletHistoryFragment newInstance(boolean isReward)
    {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_REWARD", isReward);
        WalletHistoryFragment fragment = new WalletHistoryFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_wallet_history;
    }

    @Override
    protected void initData()
    {
        // Relies on initView having already set pullToRefreshList for the adapter and the loading
        // calls.
        this.isReward = getArguments().getBoolean("IS_REWARD");
        this.rows = new ArrayList<RewardHistoryListBean.RewardHistoryEntity>();
        this.adapter = new WalletHistoryAdapter(getActivity(), rows, isReward);
        this.pullToRefreshList.setAdapter(adapter);
        showLoading();
        loadData(0, false);
    }

    public void loadData(long date, final boolean isPull)
    {
        if (!NetworkUtils.isNetworkAvailable(getActivity()))
        {
            hideLoading();
            setEmptyState(true);
            // Ends any pull in progress so the indicator stops before the reload view is shown.
            pullToRefreshList.onRefreshComplete();
            ToastUtils.showToast("网络不可用!请检查网络");
            return;
        }
        RequestAction.getInstance()
                .getRewardHistory(isReward, date, 10, new IBusinessHandle<RewardHistoryListBean>()
                {

                    @Override
                    public void onSuccess(RewardHistoryListBean bean)
                    {
                        hideLoading();
                        setEmptyState(false);
                        // Refresh and visibility are reset before the detached check, so they are
                        // updated even when the fragment has no activity.
                        pullToRefreshList.onRefreshComplete();
                        if (getActivity() == null)
                            return;
                        // A null bean changes nothing, and the list stays shown as set just above,
                        // even when it is empty.
                        if (bean != null)
                        {
                            if (isPull)
                            {
                                rows.clear();
                                adapter.notifyDataSetChanged();
                            }

                            if (bean.getRows() != null)
                            {
                                // A page shorter than the requested 10 turns pull-up off: 7 rows
                                // sets PULL_FROM_START, while 10 keeps BOTH.
                                rows.addAll(bean.getRows());
                                adapter.notifyDataSetChanged();
                                //没有那么多数据,不再刷新
                                if (bean.getRows().size() < 10)
                                    pullToRefreshList.setMode(Mode.PULL_FROM_START);
                                else pullToRefreshList.setMode(Mode.BOTH);
                            }
                            setEmptyState(rows.size() <= 0);
                        }
                    }

                    @Override
                    public void onError(Request request, ResponseException e)
                    {
                        hideLoading();
                        // After an error the reload view appears only if no rows have been loaded.
                        setEmptyState(rows.size() <= 0);
                        pullToRefreshList.onRefreshComplete();
                    }
                });
    }
}

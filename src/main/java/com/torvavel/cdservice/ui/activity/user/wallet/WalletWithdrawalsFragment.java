/*
 * Shows the user's withdrawal records in a pull-to-refresh list, loaded page by page from the
 * server. A tap-to-reload view replaces the list when there is nothing to show. initData relies on
 * initView having bound listView; it creates the record list and adapter and starts the first
 * load. records is shared with the adapter, so each change is followed by notifyDataSetChanged.
 * Pulling down reloads from time 0 and replaces the list, pulling up requests with the last
 * record's create_time as the cursor and appends, and an empty page turns pull-up off until a
 * later non-empty page turns it back on.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.WithdrawalsRecordBean;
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

/**
 * 钱包提现记录fragment
 */

public class WalletWithdrawalsFragment extends BaseFragment {
    /**
     * Created in initData and handed to the adapter. The refresh listeners read it, so they must
     * not run before initData.
     */
    private List<WithdrawalsRecordBean> records;
    private PullToRefreshListView listView;
    private WalletWithdrawalsAdapter adapter;
    private TextView reloadView;

    /**
     * Switches between the list and the reload view. A view that is not bound yet is skipped.
     */
    private void showEmpty(boolean show) {
        if (listView != null) {
            listView.setVisibility(show ? View.GONE : View.VISIBLE);
        }
        if (reloadView != null) {
            reloadView.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    protected void initView(View view) {
        listView = (PullToRefreshListView) view.findViewById(R.id.ptrl_my_wallet_history);
        reloadView = (TextView) view.findViewById(R.id.tv_wallet_touch_reload);
        initListView();
    }

    private void initListView() {
        ListView refreshListView = listView.getRefreshableView();
        // A light grey divider, half a dp tall, converted to pixels for this screen.
        refreshListView.setDivider(new ColorDrawable(Color.argb(255, 225, 225, 225)));
        refreshListView.setDividerHeight(ScreenUtils.dpToPx(getActivity(), 0.5f));
        // BOTH allows pull down to refresh and pull up to load more; loadRecords narrows this when
        // a page comes back empty.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadRecords(0L, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The cursor for the next page is the create_time of the last loaded record. If
                // there is none, or it is empty or non-numeric, no request is made.
                String time = records.isEmpty() ? null : records.get(records.size() - 1).getCreate_time();
                if (!TextUtils.isEmpty(time)
                        && TextUtils.isDigitsOnly(time)) {
                    loadRecords(Long.valueOf(time), false);
                } else {
                    refreshView.onRefreshComplete();
                }
            }
        });
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the list again and ends any refresh still in progress before asking the
                // list to refresh once more.
                showEmpty(false);
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
                listView.autoRefresh();
            }
        });
    }

    public static WalletWithdrawalsFragment newInstance() {
        return new WalletWithdrawalsFragment();
    }

    /**
     * @param time    上一次请求的返回最后一个item的创建时间
     * @param refresh 是否清空已有数据后重新加载
     */
    public void loadRecords(long time, final boolean refresh) {
        // With no network, the loading state and refresh spinner are cleared and the empty view is
        // shown, whatever the list already holds.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            hideLoading();
            showEmpty(true);
            listView.onRefreshComplete();
            ToastUtils.showToast("网络不可用!请检查网络");
            return;
        }
        RequestAction.getInstance()
                .getWithdrawalsRecords(time, 20, new IBusinessHandle<List<WithdrawalsRecordBean>>() {
                    @Override
                    public void onSuccess(List<WithdrawalsRecordBean> list) {
                        // The response can arrive after the fragment has left its activity; in
                        // that case nothing is touched.
                        if (getActivity() == null) return;
                        hideLoading();
                        showEmpty(false);
                        listView.onRefreshComplete();
                        // A null list ends the load and keeps the current records and mode.
                        if (null == list) {
                            return;
                        }
                        // On refresh the old records are dropped before the new page is added, so
                        // a pull-down replaces the list instead of appending to it.
                        if (refresh) {
                            records.clear();
                            adapter.notifyDataSetChanged();
                        }
                        if (list.size() > 0) {
                            records.addAll(list);
                            adapter.notifyDataSetChanged();
                            listView.setMode(PullToRefreshBase.Mode.BOTH);
                        } else {
                            // An empty page means there is nothing more to load, so only pull-down
                            // remains. For example, after two pages of 20, a third request that
                            // returns 0 records turns pull-up off.
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                        // The empty view appears only when no records are held after this page.
                        showEmpty(records.size() > 0 ? false : true);
                    }

                    @Override
                    public void onError(Request request, ResponseException e) {
                        hideLoading();
                        // On failure the records already shown are kept, and the reload view
                        // appears only if there are none.
                        showEmpty(records.isEmpty());
                        listView.onRefreshComplete();
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wallet_history;
    }

    @Override
    protected void initData() {
        records = new ArrayList<>();
        adapter = new WalletWithdrawalsAdapter(getActivity(), records);
        listView.setAdapter(adapter);
        showLoading();
        // The first load passes refresh as false; records is new and empty here, so appending
        // gives the same result as a refresh would.
        loadRecords(0L, false);
    }
}

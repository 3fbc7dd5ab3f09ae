/*
 * Shows wallet records grouped by month in a pull-to-refresh expandable list, with a tap-to-reload
 * view that takes the list's place when there is nothing to show. initData creates the shared
 * months list and adapter and requests the first batch. Pulling down reloads and replaces the
 * groups, while pulling up asks for the month before the last loaded group, worked out from that
 * group's first row. Every request made here is answered in loadData's callback, which appends
 * groups, expands all of them, switches pull-up on or off and sets the empty state. The months
 * list is the adapter's backing data, so it is changed in place and each change is followed by
 * notifyDataSetChanged.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.WalletAllMonthBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.fragments.BaseFragment;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.ScreenUtils;
import com.torvavel.cdservice.utils.TimeUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import okhttp3.Request;

public class WalletAllFragment extends BaseFragment
{
    private PullToRefreshExpandableListView pullToRefreshList;
    private TextView reloadView;

    private List<WalletAllMonthBean> months;

    private WalletAllAdapter adapter;

    @Override
    protected void initView(View contentView)
    {

        this.pullToRefreshList = (PullToRefreshExpandableListView) contentView
                .findViewById(R.id.ptrl_my_wallet_all);
        this.reloadView = (TextView) contentView.findViewById(R.id.tv_wallet_touch_reload);

        initListeners();

    }

    private void initListeners()
    {
        ExpandableListView listView = this.pullToRefreshList.getRefreshableView();
        listView.setDivider(new ColorDrawable(Color.argb(255, 225, 225, 225)));
        // dpToPx turns the 0.5dp divider height into pixels for this screen's density.
        listView.setDividerHeight(ScreenUtils.dpToPx(getActivity(), 0.5f));

        // groups stay expanded, so group clicks are swallowed
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition,
                    long id)
            {
                return true;
            }

        });

        listView.setHeaderDividersEnabled(false);


        // BOTH allows pull-down reload and pull-up loading of older months; loadData narrows this
        // to PULL_FROM_START when a request returns no months.
        this.pullToRefreshList.setMode(Mode.BOTH);

        this.pullToRefreshList
                .setOnRefreshListener(new OnRefreshListener2<ExpandableListView>()
                {

                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView)
                    {
                        loadData("", true);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView)
                    {
                        // With nothing loaded there is no month to step back from, so the pull is
                        // ended at once to clear the refresh indicator.
                        if (months.isEmpty())
                        {
                            pullToRefreshList.onRefreshComplete();
                            return;
                        }
                        // The cursor is the create_time, in seconds, of the first row in the last
                        // loaded month group, so that group must hold at least one row.
                        WalletAllMonthBean lastMonth = months.get(months.size() - 1);
                        WalletAllMonthBean.WalletAllEntity entity = lastMonth.getRows().get(0);
                        String last = entity.getCreate_time();
                        // An empty or non-numeric time gives no usable cursor, so the pull just
                        // ends and no request is made.
                        if (TextUtils.isEmpty(last) || !TextUtils.isDigitsOnly(last))
                        {
                            pullToRefreshList.onRefreshComplete();
                            return;
                        }
                        // step back into the previous month
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(Long.valueOf(last) * 1000);
                        // Calendar is lenient by default, so day 0 is the last day of the previous
                        // month and -1 is the day before that; a time anywhere in March lands in
                        // late February and formats as that February's year and month.
                        calendar.set(Calendar.DAY_OF_MONTH, -1);
                        String date = TimeUtils.formatTime(calendar.getTimeInMillis(), "yyyy-MM");
                        // isPull is false, so the returned months are appended after the groups
                        // already shown.
                        loadData(date, false);
                    }

                });

        this.reloadView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                setEmptyState(false);
                // A refresh still marked as running is completed first, so autoRefresh is not
                // called while the list is still refreshing.
                if (pullToRefreshList.isRefreshing())
                {
                    pullToRefreshList.onRefreshComplete();
                }
                pullToRefreshList.autoRefresh();
            }
        });
    }

    /**
     * Shows exactly one of the list and the reload view.
     */
    private void setEmptyState(boolean isEmpty)
    {
        this.pullToRefreshList.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        this.reloadView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
    }

    public static WalletAllFragment newInstance()
    {

        return new WalletAllFragment();
    }


    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_wallet_all;
    }

    @Override
    protected void initData()
    {
        this.months = new ArrayList<WalletAllMonthBean>();
        this.adapter = new WalletAllAdapter(getActivity(), months);
        this.pullToRefreshList.setAdapter(adapter);
        // The first load is not a pull, so nothing is cleared; it relies on initView having
        // already found pullToRefreshList.
        showLoading();
        loadData("", false);
    }

    public void loadData(String currentDate, final boolean isPull)
    {

        // With no network no request is sent, and the reload view replaces the list so the user
        // can retry.
        if (!NetworkUtils.isNetworkAvailable(getActivity()))
        {
            hideLoading();
            setEmptyState(true);
            ToastUtils.showToast("网络不可用!请检查网络");
            return;
        }

        RequestAction.getInstance().getWalletMonths(currentDate, 6,
                new IBusinessHandle<List<WalletAllMonthBean>>()
                {
                    @Override
                    public void onSuccess(List<WalletAllMonthBean> walletAllMonthBeen)
                    {
                        hideLoading();
                        setEmptyState(false);
                        // The refresh state and visibility are reset before the getActivity check,
                        // so they are updated even when the fragment is detached.
                        pullToRefreshList.onRefreshComplete();
                        if (getActivity() == null)
                            return;

                        // A pull-down replaces the data, so the old groups are cleared before the
                        // new ones are added.
                        if (isPull)
                        {
                            months.clear();
                            adapter.notifyDataSetChanged();
                        }

                        // An empty batch turns pull-up off until a later non-empty response
                        // restores BOTH.
                        if (walletAllMonthBeen.size() > 0)
                        {
                            months.addAll(walletAllMonthBeen);
                            adapter.notifyDataSetChanged();
                            pullToRefreshList.setMode(Mode.BOTH);
                        }
                        else
                            pullToRefreshList.setMode(Mode.PULL_FROM_START);


                        // Every group is expanded after each load, because the group click
                        // listener stops users from expanding groups themselves.
                        for (int i = 0; i < adapter.getGroupCount(); i++)
                        {
                            pullToRefreshList.getRefreshableView().expandGroup(i);
                        }
                        // The empty state is worked out from the whole list, so a pull-down that
                        // clears the list and gets nothing back shows the reload view.
                        setEmptyState(months.size() <= 0);
                    }

                    @Override
                    public void onError(Request request, ResponseException e)
                    {
                        hideLoading();
                        // A failed request hides the list only if nothing was loaded before, so
                        // groups already shown stay visible.
                        setEmptyState(months.size() <= 0);
                        pullToRefreshList.onRefreshComplete();
                    }
                });

    }
}

/*
 * Shows one tab of fee records in a pull-to-refresh list. The tab is fixed by the index passed to
 * newInstance and read back in onCreate. onCreateView builds the list and starts a load at once;
 * pull-down requests the first page and pull-up requests the page after the last loaded row, both
 * through loadRecords. loadRecords fills the shared rowList, which the inner adapter reads for its
 * count, items and row views, and it turns pull-up off when a page comes back short. The tab index
 * also sets each row's state label and decides whether the row's QR button, which opens
 * ScanPayActivity, is shown.
 */
package com.torvavel.cdservice.ui.activity.feecollected;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.ChargeListBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.activity.user.ScanPayActivity;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.TimeUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 历史记录
 */
public class FeeListHistoryFragment extends Fragment {

    /**
     * Tab index from the arguments. In getView, 0, 1 and 2 select the state label and the QR
     * button, and the same value is sent to getChargeList and to ScanPayActivity. -1 is only the
     * value before onCreate runs.
     */
    private int indicatorIndex = -1;
    private PullToRefreshListView listView;
    /**
     * Rows loaded so far, in server order. The list is created in onCreateView, cleared by a
     * first-page load and appended to by later pages; the adapter reads it directly.
     */
    private List<ChargeListBean.RowsEntity> rowList;
    private FeeHistoryListAdapter adapter;
    /**
     * ARGB text colors for the state label on tabs 0, 1 and 2 respectively.
     */
    private int pendingColor = 0xffda2121;
    private int paidColor = 0xff27b764;
    private int expiredColor = 0xffff6363;

    /**
     * Stores the tab index in the argument bundle so it survives recreation of the fragment;
     * onCreate reads it back under the same key.
     */
    public static FeeListHistoryFragment newInstance(int indicatorIndex) {
        FeeListHistoryFragment fragment = new FeeListHistoryFragment();
        Bundle args = new Bundle();
        args.putInt("indicatorIndex", indicatorIndex);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unboxes the stored Integer. The key is present when the fragment was created through
        // newInstance.
        indicatorIndex = (int) getArguments().get("indicatorIndex");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_fee_history_list, container, false);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.ls_fragment_fee_history);
        View emptyView = rootView.findViewById(R.id.rl_fragment_fee_history_empty_view);
        // Tapping the empty placeholder starts a reload, so the user can retry when the list shows
        // nothing.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listView.autoRefresh();
            }
        });
        listView.setEmptyView(emptyView);
        // The list and adapter are created before setAdapter and autoRefresh because the refresh
        // callbacks and the adapter both read rowList.
        rowList = new ArrayList<>();
        adapter = new FeeHistoryListAdapter();
        // Both pull directions are allowed at first; loadRecords narrows this to pull-down only
        // after a short page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A cursor of 0 asks for the first page and makes loadRecords replace the rows
                // rather than append to them.
                loadRecords(0);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page is requested with the last loaded row's create_time as the cursor.
                // With no rows loaded yet, the first page is requested instead.
                if (rowList.isEmpty()) {
                    loadRecords(0);
                    return;
                }
                // create_time is a numeric string here; Long.valueOf throws NumberFormatException
                // if it is not one.
                loadRecords(Long.valueOf(rowList.get(rowList.size() - 1).getCreate_time()));
            }
        });
        // Starts the first load as soon as the view exists.
        listView.autoRefresh();
        return rootView;
    }

    /**
     * Fetches one page of at most pageSize rows for this tab, starting after cursor (0 for the
     * first page). Each branch, including errors, calls onRefreshComplete so the pull indicator is
     * released. On error the rows already shown are left as they were.
     */
    private void loadRecords(final long cursor) {
        // With no connection no request is made; the toast asks the user to connect to the
        // network.
        if (!NetworkUtils.isConnected(getActivity().getApplicationContext())) {
            ToastUtils.showToast("请连接网络!");
            listView.onRefreshComplete();
            return;
        }
        // Sent to the server as the page size and also used below as the threshold for detecting
        // the last page.
        int pageSize = 15;
        RequestAction.getInstance().getChargeList(cursor, indicatorIndex, pageSize, new IBusinessHandle<ChargeListBean>() {
            @Override
            public void onSuccess(ChargeListBean chargeListBean) {
                // A null bean is treated as a server connection failure and the current rows are
                // left untouched.
                if (chargeListBean == null) {
                    ToastUtils.showToast("服务器连接失败!");
                    listView.onRefreshComplete();
                    return;
                }
                // Only a first-page response replaces the list; pull-up responses are appended.
                if (cursor == 0) {
                    rowList.clear();
                }
                List<ChargeListBean.RowsEntity> newRows = chargeListBean.getRows();
                rowList.addAll(newRows);
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
                // A page shorter than pageSize means there is no more data, so pull-up is
                // disabled. For example, 9 rows with a page size of 15 leaves only pull-down.
                // Exactly 15 rows keeps both directions, and if a later pull-up then returns 0
                // rows, pull-up is disabled.
                if (newRows.size() < pageSize) {
                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                listView.onRefreshComplete();
            }
        });
    }

    /**
     * Adapter backed directly by rowList. Calling notifyDataSetChanged after each load keeps it in
     * step, and item ids are just positions.
     */
    class FeeHistoryListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return rowList.size();
        }

        @Override
        public Object getItem(int position) {
            return rowList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the ViewHolder pattern: a fresh row view is inflated and its child views are looked
         * up once, then recycled views get them back from the tag.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_fee_history, null);
                viewHolder = new ViewHolder();
                viewHolder.businessDate = (TextView) convertView.findViewById(R.id.tv_fee_history_item_business_date);
                viewHolder.orderNo = (TextView) convertView.findViewById(R.id.tv_fee_history_item_order_no);
                viewHolder.operator = (TextView) convertView.findViewById(R.id.tv_fee_history_item_operater);
                viewHolder.businessMoney = (TextView) convertView.findViewById(R.id.tv_fee_history_item_business_money);
                viewHolder.program = (TextView) convertView.findViewById(R.id.tv_fee_history_item_program);
                viewHolder.roomNumber = (TextView) convertView.findViewById(R.id.tv_fee_building_room_number);
                viewHolder.businessManName = (TextView) convertView.findViewById(R.id.tv_fee_history_item_business_man_name);
                viewHolder.category = (TextView) convertView.findViewById(R.id.tv_fee_history_item_category);
                viewHolder.contractNo = (TextView) convertView.findViewById(R.id.tv_fee_history_item_contract_no);
                viewHolder.handlersName = (TextView) convertView.findViewById(R.id.tv_handlers_name);
                viewHolder.handlersPhone = (TextView) convertView.findViewById(R.id.tv_handlers_phone);
                viewHolder.memo = (TextView) convertView.findViewById(R.id.tv_fee_history_item_memo);
                viewHolder.goToQrLayout = (LinearLayout) convertView.findViewById(R.id.ll_item_fee_history_go_to_qr);
                viewHolder.state = (TextView) convertView.findViewById(R.id.tv_fee_history_item_state);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The state label depends only on the tab, not on the row, so every row in a tab shows
            // the same state. Any other index leaves the label and the QR button as the inflated
            // or recycled view already had them.
            switch (indicatorIndex) {
                case 0:
                    viewHolder.state.setTextColor(pendingColor);
                    viewHolder.state.setText("待支付");
                    viewHolder.goToQrLayout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    viewHolder.state.setTextColor(paidColor);
                    viewHolder.state.setText("已支付");
                    viewHolder.goToQrLayout.setVisibility(View.GONE);
                    break;
                case 2:
                    viewHolder.state.setTextColor(expiredColor);
                    viewHolder.state.setText("已过期");
                    viewHolder.goToQrLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
            final ChargeListBean.RowsEntity row = rowList.get(position);

            String date = row.getCreate_time();
            // create_time is multiplied by 1000 before formatting, so 1500 becomes 1500000; a
            // non-numeric value throws NumberFormatException.
            date = TimeUtils.formatTime(Long.valueOf(date) * 1000);
            viewHolder.businessDate.setText(date);
            viewHolder.orderNo.setText(row.getBusiness_orderno());
            viewHolder.operator.setText(row.getBusiness_addtruename());
            viewHolder.businessMoney.setText(row.getBusiness_money() + "元");
            viewHolder.program.setText(row.getVillage_name());
            viewHolder.roomNumber.setText(row.getBuilding_house());
            viewHolder.businessManName.setText(row.getBusiness_merchant());
            viewHolder.category.setText(row.getCate_name());
            viewHolder.category.setSelected(true);
            viewHolder.category.setFocusable(true);
            viewHolder.contractNo.setText(row.getBusiness_contract_number());
            viewHolder.handlersName.setText(row.getVillage_principal());
            viewHolder.handlersPhone.setText(row.getVillage_principalmobile());
            viewHolder.memo.setText(row.getBusiness_remark());
            // The listener is set on every bind, not only on inflate, so a recycled view opens the
            // row now at this position through the captured final row.
            viewHolder.goToQrLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ScanPayActivity.class);
                    String qrText = row.getBusiness_qrcode_text();
                    // A row without QR text does nothing when tapped; the intent built above is
                    // simply dropped.
                    if (TextUtils.isEmpty(qrText)) {
                        return;
                    }
                    // ScanPayActivity receives the QR text together with the tab index, amount,
                    // order number and raw create_time under its own keys.
                    intent.putExtra("url", qrText);
                    intent.putExtra(ScanPayActivity.payTypeKey, indicatorIndex);
                    intent.putExtra(ScanPayActivity.moneyKey, row.getBusiness_money());
                    intent.putExtra(ScanPayActivity.orderNumberKey, row.getBusiness_orderno());
                    intent.putExtra(ScanPayActivity.createTimeKey, row.getCreate_time());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds the child views looked up once per inflated row; it is stored as that row view's
         * tag.
         */
        class ViewHolder {

            private TextView businessDate;
            private TextView orderNo;
            private TextView operator;
            private TextView businessMoney;
            private TextView program;
            public TextView roomNumber;
            private TextView businessManName;
            private TextView category;
            private TextView contractNo;
            private TextView handlersName;
            private TextView handlersPhone;
            private TextView memo;
            private TextView state;
            private LinearLayout goToQrLayout;
        }
    }
}

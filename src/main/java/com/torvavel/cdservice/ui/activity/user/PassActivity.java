/*
 * Shows a paged list of exit pass records in a pull-to-refresh list, shows a text view in its
 * place when there are none, and opens a detail screen for a tapped record. loadRecords asks
 * RequestAction for 15 records from a time cursor, which is 0 for the first page. Its callback
 * either replaces or extends the shared records list depending on isFirstPage, which the pull
 * listeners set before each request. Pulling down restarts from 0, while pulling up passes the
 * create time of the last loaded record. The adapter reads records directly, so each change to
 * that list is followed by notifyDataSetChanged.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.ScanResult;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.views.recylerview.RecyclerViewDivider;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.ScreenUtils;
import com.torvavel.cdservice.utils.TimeUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 出门通行证记录
 */

public class PassActivity extends BaseActivity {

    private PullToRefreshRecyclerView recordsView;
    private TextView emptyView;
    /**
     * Shared by the loader callback, the adapter and the click handler; a first-page response
     * swaps in the returned list, so code must read this field each time rather than keep its own
     * reference.
     */
    private List<ScanResult> records;
    private PassAdapter adapter;
    /**
     * Tells the next response whether to replace or append; set by the pull listeners just before
     * each request, and true for the load started in onCreate.
     */
    private boolean isFirstPage = true;

    @Override
    protected int getContentRes() {
        return R.layout.activity_pass_records;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.let_pass_records);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run first, because the loader, the refresh setup and the click setup all
        // use the views and adapter it creates.
        initView();
        // Created before the first request so the pull-up isEmpty check and getItemCount have a
        // list even when the first load fails or there is no network.
        records = new ArrayList<>();
        loadRecords(0L);
        setupRefresh();
        setupItemClick();
    }

    /**
     * pass_time is the paging cursor, handed to the server together with a page size of 15.
     * Without a network this ends any running pull animation and shows a toast without calling the
     * server, so the list keeps what it had.
     */
    private void loadRecords(Long pass_time) {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            recordsView.onRefreshComplete();
            ToastUtils.showToast(R.string.network_unavailable);
            return;
        }

        showLoadingDialog();

        RequestAction.getInstance().getScanResults(pass_time, 15, new IBusinessHandle<List<ScanResult>>() {
            @Override
            public void onSuccess(List<ScanResult> data) {
                recordsView.onRefreshComplete();
                // Once the activity is closing, nothing further in this callback runs.
                if (isFinishing()) return;

                dismissLoadingDialog();

                // A null response leaves the list and the pull mode as they were.
                if (data == null) return;

                recordsView.onRefreshComplete();

                if (isFirstPage) {
                    records = data;
                } else {
                    records.addAll(data);
                }

                // A short page marks the end: for example, 9 records back switches to pull-down
                // only, so pull-up stops asking for pages; a full 15 keeps both directions, so one
                // more pull-up is possible even when nothing further exists.
                if (data.size() < 15) {
                    recordsView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                } else {
                    recordsView.setMode(PullToRefreshBase.Mode.BOTH);
                }

                // The empty text replaces the list only when the whole list is empty, not just
                // this page, so an empty later page leaves earlier records visible.
                if (records.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recordsView.setVisibility(View.GONE);
                } else {
                    recordsView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request request, ResponseException re) {
                recordsView.onRefreshComplete();
                dismissLoadingDialog();
            }
        });
    }

    private void setupItemClick() {
        adapter.setOnItemClickListener(new onItemClickListener() {
            @Override
            public void onItemClick(int position) {
                Intent intent = new Intent(getApplicationContext(), LetPassDetailActivity.class);
                intent.putExtra("is_from_passActivity",true);
                // The position comes from the adapter at click time and indexes records, so it
                // matches the row as long as the list and the adapter are in step.
                intent.putExtra("bean", records.get(position));
                startActivity(intent);
            }
        });
    }

    private void setupRefresh() {
        recordsView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // Pull-down always reloads the first page, so its result replaces everything
                // loaded so far.
                isFirstPage = true;
                loadRecords(0L);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<RecyclerView> refreshView) {
                // nothing loaded yet, so there is no last record to page from
                if (records.isEmpty()) {
                    recordsView.onRefreshComplete();
                    return;
                }
                isFirstPage = false;
                // The cursor is the create time of the last record, not the pass time shown in
                // each row.
                Long time = records.get(records.size() - 1).getCreate_time();
                loadRecords(time);
            }
        });
    }

    private void initView() {
        recordsView = (PullToRefreshRecyclerView) this.findViewById(R.id.pass_records_recycleView);
        // Both directions are enabled before any data arrives; the first response narrows this to
        // pull-down only if it holds fewer than 15 records.
        recordsView.setMode(PullToRefreshBase.Mode.BOTH);//设置可上下拉刷新
        RecyclerView recyclerView = recordsView.getRefreshableView();
        emptyView = (TextView) this.findViewById(R.id.lists_isEmpty);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.VERTICAL, R.drawable.bg_list_divide_padding_normal));
        adapter = new PassAdapter();
        recyclerView.setAdapter(adapter);
    }

    /**
     * Binds each row straight from the activity's records list; a row gets a click handler only if
     * the listener was already set when that row was bound.
     */
    private class PassAdapter extends RecyclerView.Adapter<PassViewHold> {

        private onItemClickListener itemClickListener;

        @Override
        public PassViewHold onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false lets the RecyclerView add the row itself while
            // still using the parent's layout parameters.
            return new PassViewHold(LayoutInflater.from(getApplicationContext()).inflate(R.layout.pass_recycler_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final PassViewHold holder, int position) {
            final ScanResult bean = records.get(position);
            if (bean == null) {
                return;
            }
            // A null address is shown as blank rather than leaving a recycled row's old text.
            holder.addressView.setText(bean.getUser_address() == null ? "" : bean.getUser_address());

            if (itemClickListener != null) {
                holder.parentView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the holder's position when the click happens, not at bind time, so
                        // the index stays right if rows move without being rebound.
                        itemClickListener.onItemClick(holder.getLayoutPosition());
                    }
                });
            }

            // Type 1 shows a people icon and a head count; any other value is shown as goods with
            // the item description.
            if (bean.getPass_type() == 1) {//人流
                holder.thingsTypeView.setBackgroundResource(R.drawable.ic_guest_release_nor);
                Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_people_release_nor, null);
                if (icon != null) {
                    // setCompoundDrawables draws with the drawable's own bounds, so they are set
                    // to a 15 dp square first; without bounds the icon would not appear.
                    icon.setBounds(0, 0, ScreenUtils.dpToPx(getApplicationContext(), 15), ScreenUtils.dpToPx(getApplicationContext(), 15));
                    holder.personNumberView.setCompoundDrawables(icon, null, null, null);
                }
                // A missing count is shown as 1.
                holder.personNumberView.setText(String.format(getString(R.string.how_many_person), bean.getPass_num() == null ? "1" : bean.getPass_num()));
            } else {//物流
                holder.thingsTypeView.setBackgroundResource(R.drawable.ic_items_release_nor);
                holder.personNumberView.setText(bean.getPass_things() != null ? bean.getPass_things() : "");
                Drawable icon = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_wupin_fangxing_nor, null);
                if (icon != null) {
                    icon.setBounds(0, 0, ScreenUtils.dpToPx(getApplicationContext(), 15), ScreenUtils.dpToPx(getApplicationContext(), 15));
                    holder.personNumberView.setCompoundDrawables(icon, null, null, null);
                }
            }
            // The server time is multiplied from seconds to milliseconds for formatting, for
            // example 1500000000 becomes 1500000000000; a null time falls back to 0.
            holder.timeView.setText(TimeUtils.formatTime(bean.getPass_time() == null ? 0L : bean.getPass_time() * 1000L));//返回的是时间戳
        }

        public void setOnItemClickListener(PassActivity.onItemClickListener onItemClickListener) {
            this.itemClickListener = onItemClickListener;
        }

        @Override
        public int getItemCount() {
            // Guards against a null list, although onCreate assigns one before the first request.
            return records == null ? 0 : records.size();
        }

    }

    /**
     * Looks up the row's child views once per holder so that binding does not search the row
     * layout again.
     */
    private class PassViewHold extends RecyclerView.ViewHolder {

        private LinearLayout parentView;
        private ImageView thingsTypeView;
        private TextView addressView;
        private TextView personNumberView;
        private TextView timeView;

        private PassViewHold(View item) {
            super(item);
            parentView = (LinearLayout) item.findViewById(R.id.item_parent_view);
            thingsTypeView = (ImageView) item.findViewById(R.id.item_things_type);
            addressView = (TextView) item.findViewById(R.id.item_village_address);
            personNumberView = (TextView) item.findViewById(R.id.item_person_number);
            timeView = (TextView) item.findViewById(R.id.item_time);
        }
    }

    /**
     * Receives an index into records for the tapped row.
     */
    interface onItemClickListener {
        void onItemClick(int position);
    }
}

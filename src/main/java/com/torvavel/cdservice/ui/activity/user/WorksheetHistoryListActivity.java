/*
 * Shows a paged list of the user's past worksheets below a header with service count, ranking and
 * flower and hammer totals, all inside a pull-to-refresh scroll view. onCreate builds the views,
 * then initData creates the handler and list and starts the first load, then listeners are bound.
 * A pull down clears loadMore and reloads the header plus the first page. A pull up sets loadMore
 * and asks for the page starting at the current list size. The page callback uses loadMore to
 * replace or append rows, turns pull-up off when a page has fewer than 15 rows, and a tapped row
 * opens the detail screen for its repair ID.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.WorkSheetListBean;
import com.torvavel.cdservice.entity.bridge.WorkerRankInfoBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.views.ListViewForScrollView;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class WorksheetHistoryListActivity extends BaseActivity {
    private WorksheetHistoryAdapter adapter;
    private TextView flowerNumbers, hammerNumbers;
    private TextView servicesCount,ranking;
    /**
     * Used only to post the delayed offline feedback; its pending callbacks are cleared in
     * onDestroy.
     */
    private Handler handler;
    /**
     * Backing list for the adapter and for item clicks, so list positions and adapter positions
     * always match; emptied on a fresh load and appended to on load-more.
     */
    private List<WorkSheetListBean.WorkSheetDetail> worksheetList;
    private ListViewForScrollView listView;
    private LinearLayout emptyView;
    /**
     * Set by the pull listeners just before a request and read when a response arrives, so a
     * response is handled according to the latest pull gesture; false by default, which makes the
     * first load a replacement.
     */
    private boolean loadMore;
    private PullToRefreshScrollView refreshView;

    @Override
    protected int getContentRes() {
        return R.layout.activity_worksheet_history;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.worksheet_history);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because refreshData can touch refreshView and the
        // adapter, and initData creates the handler before refreshData may post to it.
        super.onCreate(savedInstanceState);
        initView();
        initData();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending delayed runnables so they cannot touch the views of a destroyed activity.
        if(handler != null)
            handler.removeCallbacksAndMessages(null);
    }

    private void initView() {
        emptyView = (LinearLayout) findViewById(R.id.ll_touch_reload_empty_view);
        refreshView = (PullToRefreshScrollView) findViewById(R.id.ptrs_worksheet_history_refresh_view);
        listView = (ListViewForScrollView) findViewById(R.id.lv_worksheet_history_items);
        flowerNumbers = (TextView) findViewById(R.id.tv_worksheet_history_worker_flower_numbers);
        hammerNumbers = (TextView) findViewById(R.id.tv_worksheet_history_worker_hammer_numbers);
        servicesCount = (TextView) findViewById(R.id.tv_worksheet_history_services_counts);
        ranking = (TextView) findViewById(R.id.tv_worksheet_history_ranking);
        // The adapter reads worksheetList lazily and reports 0 items while it is still null, so it
        // can be attached before initData creates the list.
        adapter = new WorksheetHistoryAdapter();
        listView.setAdapter(adapter);
    }

    private void initData() {
        handler = new Handler();
        worksheetList = new ArrayList<>();
        // Shown once for the first load; hidden by the first loadHistory response or by the
        // offline runnable.
        showLoadingDialog();
        refreshData();
    }


    private void bindListeners() {
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissEmptyView();
                // autoRefresh goes through the pull-down listener, so it clears loadMore and calls
                // refreshData like a manual pull.
                refreshView.autoRefresh();
            }
        });
        // Both gestures start enabled; loadHistory narrows this to pull-down only once a short
        // page shows the data has run out.
        refreshView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshView.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        loadMore=false;
                        refreshData();
                    }
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        loadMore=true;
                        loadNextPage();

                    }

                });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes worksheetList directly; this matches the adapter because no
                // header views are added to the list here.
                Long repairID = worksheetList.get(position).getRepairID();
                Intent intent = new Intent(WorksheetHistoryListActivity.this, WorksheetDetailActivity.class);
                // The detail URL is the base constant with the repair ID appended; the ID is also
                // passed on its own as "order_id".
                intent.putExtra("extra_url", Constants.URL.WORKSHEET_DETAIL + repairID);
                intent.putExtra("order_id", repairID);
                startActivity(intent);
            }
        });
    }

    private void dismissEmptyView () {
        emptyView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }
    
    private void refreshData() {
        // When offline, feedback waits 2 seconds so the refresh indicator is visible briefly. The
        // empty view is shown only if no rows were loaded before, so earlier rows stay on screen.
        if (!NetworkUtils.isNetworkAvailable(WorksheetHistoryListActivity.this)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    refreshView.onRefreshComplete();
                    if (worksheetList == null || worksheetList.size() <= 0)
                        showEmptyView();
                    ToastUtils.showToast(R.string.network_error);
                }
            }, 2000);
            return;
        }

        //获取钱，锤子，花
        loadWorkerRank();
        // Always offset 0; whether old rows are dropped is decided in the callback by loadMore.
        loadHistory(0);
    }

    private void loadNextPage() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshView.onRefreshComplete();
                    ToastUtils.showToast(R.string.network_error);
                }
            }, 2000);
            return;
        }
        // The offset is the number of rows already held; for example, after two full pages of 15
        // the next request starts at 30.
        if (worksheetList != null)
            loadHistory(worksheetList.size());
    }


    private void loadWorkerRank() {
        // Failures are ignored, so the header keeps whatever text it had.
        RequestAction.getInstance().getWorkerRank(new IBusinessHandle<WorkerRankInfoBean>() {
            @Override
            public void onSuccess(WorkerRankInfoBean bean) {
                // Counts are used only when non-empty and all digits; an invalid service count
                // leaves its text unchanged, while invalid flower or hammer counts fall back to
                // "0". The rank is formatted without any check.
                if (!TextUtils.isEmpty(bean.order_num) && TextUtils.isDigitsOnly(bean.order_num))
                    servicesCount.setText(String.format(getResources().getString(R.string.service_number), bean.order_num));
                ranking.setText(String.format(getResources().getString(R.string.wealth_ranking), bean.rank));
                if (!TextUtils.isEmpty(bean.flower_num) && TextUtils.isDigitsOnly(bean.flower_num))
                    flowerNumbers.setText(bean.flower_num);
                else
                    flowerNumbers.setText("0");
                if (!TextUtils.isEmpty(bean.knife_num) && TextUtils.isDigitsOnly(bean.knife_num))
                    hammerNumbers.setText(bean.knife_num);
                else
                    hammerNumbers.setText("0");
            }

            @Override
            public void onError(Request request, ResponseException ex) {

            }
        });
    }

    private void loadHistory(final int start) {
        // Requests pages of 15 rows; the end-of-list check below depends on the same size.
        RequestAction.getInstance().getWorkSheets(3, start, 15, new IBusinessHandle<WorkSheetListBean>() {
            @Override
            public void onSuccess(WorkSheetListBean workSheetListBean) {
                // Skips view updates once the activity is finishing.
                if (isFinishing()) return;
                dismissLoadingDialog();
                // The empty view is hidden first and shown again below only when there is nothing
                // to list.
                dismissEmptyView();
                refreshView.onRefreshComplete();
                if (workSheetListBean == null) {
                    showEmptyView();
                    return;
                }

                if (!loadMore) {
                    worksheetList.clear();
                }
                // An empty page during load-more leaves the existing rows as they are and shows no
                // empty view.
                if (workSheetListBean.getRows() != null
                        && workSheetListBean.getRows().size() != 0) {
                    worksheetList.addAll(workSheetListBean.getRows());
                } else if (worksheetList.size() == 0) {
                    showEmptyView();
                }
                adapter.notifyDataSetChanged();

                // With 15 rows pull-up stays on; with 7 rows or null rows only pull-down remains.
                // A last page of exactly 15 keeps pull-up on, and the next pull returns 0 rows,
                // which then turns it off.
                if(workSheetListBean.getRows() == null || workSheetListBean.getRows().size() != 15 ){
                    refreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }else {
                    refreshView.setMode(PullToRefreshBase.Mode.BOTH);
                }

            }

            @Override
            public void onError(Request request, ResponseException ex) {
                if (isFinishing()) return;
                dismissLoadingDialog();
                refreshView.onRefreshComplete();
                // Any error swaps the list for the empty view, even if rows were already loaded.
                showEmptyView();
            }
        });
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private class WorksheetHistoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reads the activity's list, which is only created in initData.
            return worksheetList == null ?
                    0 : worksheetList.size();
        }

        @Override
        public WorkSheetListBean.WorkSheetDetail getItem(int position) {
            return worksheetList == null ?
                    null : worksheetList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item ID.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches child views only for a new row; recycled rows reuse the holder
            // stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(WorksheetHistoryListActivity.this, R.layout.worksheet_list_item, null);
                holder.image = ((ImageView) convertView.findViewById(R.id.iv_worksheet_image));
                holder.detail = ((TextView) convertView.findViewById(R.id.tv_worksheet_detail));
                holder.time = ((TextView) convertView.findViewById(R.id.tv_worksheet_time));
                holder.type = ((TextView) convertView.findViewById(R.id.tv_worksheet_type));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            WorkSheetListBean.WorkSheetDetail data = getItem(position);
            if (data != null) {
                ImageLoaderUtils.displayImage(data.getThumbPic(), holder.image, 8, R.drawable.img_weixiu_moren_nor);
                holder.detail.setText(data.getDescription());
                String handleTime = data.getHandleTime();
                // A handle time that is empty or starts with "1970-01-01" counts as unset, and the
                // creation time is shown instead.
                if (!TextUtils.isEmpty(handleTime) && !handleTime.startsWith("1970-01-01"))
                    holder.time.setText(getResources().getString(R.string.book_time, handleTime));
                else
                    holder.time.setText(getResources().getString(R.string.create_time, data.getCreateTime()));
                // Category 2 gets sky blue text and every other category orange.
                if (data.categoryID == 2) {
                    holder.type.setTextColor(getResources().getColor(R.color.main_sky_blue));
                } else {
                    holder.type.setTextColor(getResources().getColor(R.color.main_orange));
                }
                holder.type.setText(data.getCateName());
            }
            return convertView;
        }
    }

    /**
     * Static so holders keep no reference to the activity.
     */
    private static class ViewHolder {
        ImageView image;
        TextView detail, time, type;
    }
}

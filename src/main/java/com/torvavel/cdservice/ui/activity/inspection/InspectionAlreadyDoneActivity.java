/*
 * Shows a pull-to-refresh list of the inspections the logged-in user has already completed in one
 * village, loaded from the server in pages of 15. initData reads the village from the intent and
 * the user from the login info, then requests the first page. Pulling down reloads from the start
 * and replaces the rows. Pulling up passes the last row's create_time to fetch the next page,
 * which is appended. The loadMore flag is set by the refresh listener before each request and
 * tells the shared callback whether to replace or append rows. It also decides whether an empty or
 * failed reply should hide the list.
 */
package com.torvavel.cdservice.ui.activity.inspection;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.InspectionAlreadyDoneBean;
import com.torvavel.cdservice.entity.bridge.InspectionAlreadyDoneItemBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.views.LoadingLayout;
import com.torvavel.cdservice.ui.views.dialog.CustomListDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.ICustomDialogListener;
import com.torvavel.cdservice.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class InspectionAlreadyDoneActivity extends BaseActivity {

    private LoadingLayout loadingLayout;
    private PullToRefreshListView refreshListView;
    private LayoutInflater inflater;
    private InspectAlreadyDoneAdapter adapter;

    private long villageId;
    private long userId;
    /**
     * Shared by the adapter, the load callback and the row click handler, in the order the server
     * returned the rows.
     */
    private List<InspectionAlreadyDoneItemBean> items = new ArrayList<>();
    /**
     * Stays false for the first load from initData, so that load replaces rows rather than
     * appending.
     */
    private boolean loadMore = false;

    @Override
    protected int getContentRes() {
        return R.layout.activity_inspection_already_done;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.already_done);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }


    /**
     * A lastTime of 0 requests the first page; otherwise it is the create_time of the last loaded
     * row, and the page size is always 15.
     */
    private void loadData(long lastTime) {
        RequestAction.getInstance().getInspectionAlreadyDone(villageId, userId, lastTime, 15, new IBusinessHandle<InspectionAlreadyDoneBean>() {
            @Override
            public void onSuccess(InspectionAlreadyDoneBean inspectionAlreadyDoneBean) {
                // Drops the reply if the activity is already closing, so no views are touched
                // after that.
                if (isFinishing()) return;
                dismissLoadingDialog();
                refreshListView.onRefreshComplete();
                // An empty page after existing rows only turns off pull-up, leaving the loaded
                // rows on screen. With nothing loaded at all, the empty state is shown instead.
                if (inspectionAlreadyDoneBean == null || inspectionAlreadyDoneBean.getRows().isEmpty()) {
                    if (loadMore && !items.isEmpty()) {
                        refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        return;
                    }
                    loadingLayout.showEmpty();
                    return;
                } else {
                    loadingLayout.showContent();
                    // A pull-down or first load starts over, while a pull-up keeps the earlier
                    // rows.
                    if (!loadMore) {
                        items.clear();
                    }
                    items.addAll(inspectionAlreadyDoneBean.getRows());
                    adapter.notifyDataSetChanged();
                    // A short page means no further page exists. For example, 9 rows leave only
                    // pull-down enabled, while exactly 15 rows keep both directions.
                    refreshListView.setMode(inspectionAlreadyDoneBean.getRows().size() < 15 ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (isFinishing()) return;
                refreshListView.onRefreshComplete();
                // A failed next page keeps showing the rows already loaded instead of replacing
                // them with the error view.
                if (loadMore && !items.isEmpty()) return;
                loadingLayout.showError();
            }
        });
    }

    private void initData() {
        inflater = LayoutInflater.from(this);
        // Defaults to 0 when the extra is missing.
        villageId = getIntent().getLongExtra("village_id", 0L);
        String villageName = getIntent().getStringExtra("village_name");
        LoginJsonBean loginJsonBean = ZJHPropertyApplication.getInstance().getLoginInfo();
        if (loginJsonBean != null) {
            userId = loginJsonBean.getUserID();
            final List<LoginJsonBean.Village> villages = loginJsonBean.getVillage();
            // The drop-down picker is offered only when the login has more than one village;
            // otherwise the title is plain text.
            if (villages.size() <= 1) {
                mTitleBuilder.setCenterTextOnly(villageName);
            } else {
                mTitleBuilder.setCenterText(villageName, R.drawable.ic_select_drop_down, true,
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showVillagePicker(villages);
                            }
                        });
            }
        }
        adapter = new InspectAlreadyDoneAdapter();
        refreshListView.setAdapter(adapter);
        loadingLayout.showLoading();
        // Runs after the adapter is attached, so the callback's notifyDataSetChanged reaches the
        // list.
        loadData(0L);
    }

    private void showVillagePicker(final List<LoginJsonBean.Village> villages) {
        String[] villageNames = new String[villages.size()];
        for (int i = 0; i < villages.size(); i++) {
            villageNames[i] = villages.get(i).getVillageName();
        }
        CustomListDialogFragment.show(this, getString(R.string.please_select_village_to_inspect), villageNames, new ICustomDialogListener() {
            @Override
            public void onListItemSelected(String item, int position) {
                // A selection made while a refresh is in progress is ignored, so two loads never
                // overlap.
                if (refreshListView.isRefreshing()) return;
                LoginJsonBean.Village village = villages.get(position);
                if (village == null) return;
                // The title is updated even if the same village is chosen again; only a different
                // id triggers a reload.
                mTitleBuilder.setCenterTextOnly(village.getVillageName());
                long selectedId = village.getVillageID();
                if (villageId == selectedId) return;
                villageId = selectedId;
                // autoRefresh makes the list start a refresh itself, which reaches loadData
                // through the listener below.
                refreshListView.autoRefresh();
            }
        });
    }

    private void initView() {
        loadingLayout = (LoadingLayout) findViewById(R.id.ll_loading_layout);
        refreshListView = (PullToRefreshListView) findViewById(R.id.ptr_inspect_already_done_list);
        // Both directions are enabled at first; loadData later narrows this to pull-down once a
        // short page arrives.
        refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadMore = false;
                loadData(0L);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no rows loaded yet, the first page is requested instead.
                loadMore = !items.isEmpty();
                // The cursor is the create_time of the last row. For example, if that row has
                // create_time 1500000, the request carries lastTime 1500000.
                loadData(loadMore ? items.get(items.size() - 1).getCreate_time() : 0L);
            }
        });
        refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a tap while the list is still empty.
                if (items == null || items.size() == 0) return;
                Intent intent = new Intent();
                intent.setClass(InspectionAlreadyDoneActivity.this, InspectDetailActivity2.class);
                // list positions are offset by one for the pull-to-refresh header
                intent.putExtra("id", items.get(position - 1).getId());
                startActivity(intent);
            }
        });
    }

    /**
     * Reads the activity's items list directly, so adding rows and calling notifyDataSetChanged is
     * enough to update it. Item ids are simply positions.
     */
    private class InspectAlreadyDoneAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public InspectionAlreadyDoneItemBean getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DoneViewHolder viewHolder;
            // Inflates a new row only when there is no recycled view; otherwise the holder cached
            // in the view's tag is reused.
            if (convertView == null) {
                viewHolder = new DoneViewHolder();
                convertView = inflater.inflate(R.layout.view_list_item_inspect_already_done2, parent, false);
                viewHolder.dateText = (TextView) convertView.findViewById(R.id.tv_inspect_already_done_date);
                viewHolder.areaText = (TextView) convertView.findViewById(R.id.tv_inspect_area);
                viewHolder.descText = (TextView) convertView.findViewById(R.id.tv_inspect_des);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DoneViewHolder) convertView.getTag();
            }

            InspectionAlreadyDoneItemBean itemBean = items.get(position);
            // create_time is multiplied by 1000 before formatting, so 1500000 is passed as
            // 1500000000.
            viewHolder.dateText.setText(TimeUtils.formatDateTime(itemBean.getCreate_time() * 1000L));
            // Joins the village, building and area names with "-", skipping an empty building or
            // area. For example, village "A", no building and area "B" gives "A-B"; the leading
            // space is removed by trim.
            StringBuilder builder = new StringBuilder(" ");
            builder.append(itemBean.getVillage_name());
            if (!TextUtils.isEmpty(itemBean.getBuilding_name())) {
                builder.append("-").append(itemBean.getBuilding_name());
            }
            if (!TextUtils.isEmpty(itemBean.getArea_name())) {
                builder.append("-").append(itemBean.getArea_name());
            }
            viewHolder.areaText.setText(builder.toString().trim());
            // The same builder is cleared and reused for the description line.
            builder.delete(0, builder.length());
            // Produces text meaning "N devices in total, M checked this time", using the equipment
            // count and the checked count.
            builder.append("共").append(itemBean.getEquipment_num()).append("个设备")
                    .append(",当次巡检").append(itemBean.getChecked_num()).append("个");
            viewHolder.descText.setText(builder.toString());
            return convertView;
        }
    }

    /**
     * Caches the three TextViews of a row so getView avoids repeated findViewById calls.
     */
    private static class DoneViewHolder {
        TextView dateText;
        TextView areaText;
        TextView descText;
    }
}

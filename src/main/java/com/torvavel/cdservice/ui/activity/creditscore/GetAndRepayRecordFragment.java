/*
 * Shows one paged list of pick-up, return or not-yet-returned records, picked by the "position"
 * argument, with pull-down to reload and pull-up to fetch more. initData sets the empty-list text,
 * attaches the adapter and loads page 1. loadRecords asks RequestAction for the current pageIndex,
 * then replaces or extends the shared records list and narrows the pull mode once totalCount is
 * reached. The adapter reads the same records list and fills each row through bindItem. The pull
 * listeners change pageIndex before each load, and error paths roll that change back.
 */
package com.torvavel.cdservice.ui.activity.creditscore;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.GetAndRepayListBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.ui.fragments.BaseFragment;
import com.torvavel.cdservice.utils.ImageLoaderUtils;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.TimeUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 说    明：信用分中心，取件记录
 */


public class GetAndRepayRecordFragment extends BaseFragment {

    @BindView(R.id.rl_get_repay_none)
    RelativeLayout mRlGetRepayNone;
    @BindView(R.id.tv_get_repay_none_des)
    TextView mTvGetRepayNoneDes;
    @BindView(R.id.ptrl_get_repay_record)
    PullToRefreshListView mPtrlGetRepayRecord;
    /**
     * Inner adapter with no data of its own; it reads the fragment's records field directly.
     */
    private GetAndRepayRecordAdapter adapter;
    private List<GetAndRepayListBean.GetAndRepayRecordBean> records;
    /**
     * One-based page number sent with each request; a pull-up raises it and a failed load lowers
     * it again.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private int recordType = 0; //取件记录：0，还件记录：1， 未还件记录：2
    /**
     * Server total taken only from the first page's response; it is compared with records.size()
     * to decide whether pull-up may load more.
     */
    private int totalCount = 0;
    Unbinder unbinder;

    /**
     * The position value becomes recordType in initData, so a tab index of 0, 1 or 2 selects the
     * record kind.
     */
    public static GetAndRepayRecordFragment newInstance(int position) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        GetAndRepayRecordFragment fragment = new GetAndRepayRecordFragment();
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    protected void initView(View parentView) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_get_repay_record;
    }

    @Override
    protected void initData() {
        // A value outside 0 to 2 leaves the empty-state text as the layout defines it.
        recordType = getArguments().getInt("position");
        //取件记录：0，还件记录：1， 未还件记录：2
        if(recordType == 0){
            mTvGetRepayNoneDes.setText("您没有取件记录哦~");
        }else if(recordType == 1) {
            mTvGetRepayNoneDes.setText("您没有还件记录哦~");
        }else if(recordType == 2) {
            mTvGetRepayNoneDes.setText("您没有未还件记录哦~");
        }
        records = new ArrayList<>();
        adapter = new GetAndRepayRecordAdapter();
        mPtrlGetRepayRecord.setAdapter(adapter);
        // While the adapter count is zero, the list shows mRlGetRepayNone in its place.
        mPtrlGetRepayRecord.setEmptyView(mRlGetRepayNone);
        loadRecords();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Binding runs on the view returned by the base class, and the listeners are attached
        // after it because they use the bound list field.
        unbinder = ButterKnife.bind(this, view);
        setListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields; calling this a second time throws, as the binding class
        // does.
        unbinder.unbind();
    }

    /**
     * Fills one row from records[position], choosing the time field by recordType; type 2 has no
     * time branch, so its rows always show "-".
     */
    private void bindItem(GetAndRepayHolder viewHolder, int position) {
        GetAndRepayListBean.GetAndRepayRecordBean bean = records.get(position);
        ImageLoaderUtils.displayImage(bean.getTool_img(), viewHolder.icon);
        viewHolder.title.setText(bean.getTool_name());
        if (recordType == 0 && !TextUtils.isEmpty(bean.getPick_up_time())) {
            viewHolder.time.setText(TimeUtils.formatUnixTime(Long.valueOf(bean.getPick_up_time())));
        } else if (recordType == 1 && !TextUtils.isEmpty(bean.getRepay_time())) {
            viewHolder.time.setText(TimeUtils.formatUnixTime(Long.valueOf(bean.getRepay_time())));
        } else {
            viewHolder.time.setText("-");
        }
        // Both branches set visibility, and below both set the colour, because recycled rows keep
        // whatever an earlier record left on them.
        if (recordType == 1 && bean.getCr_status() == 7) {
            viewHolder.overdue.setVisibility(View.VISIBLE);
        } else {
            viewHolder.overdue.setVisibility(View.GONE);
        }
        if( recordType == 2){ //未还件记录字体颜色为red
            viewHolder.title.setTextColor(getResources().getColor(R.color.color_F36E61));
        }else{
            viewHolder.title.setTextColor(getResources().getColor(R.color.dialog_button_text));
        }

    }

    private void loadRecords() {
        // When offline, the page increment from a pull-up is undone so the next pull-up asks for
        // the same page, and the refresh spinner is stopped.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            ToastUtils.showToast("无网络");
            if (pageIndex > 1) {
                pageIndex--;
            }
            mPtrlGetRepayRecord.onRefreshComplete();
            return;
        }
        showLoading();
        final int village_id = (int) UserService.getInstance().getVillageId();
        // The request uses one-based kinds: recordType 0 is sent as 1, 1 as 2 and 2 as 3.
        final int pickup_type = recordType + 1;
        RequestAction.getInstance().getRepayList(village_id, pickup_type, pageIndex, pageSize, new IBusinessHandle<GetAndRepayListBean>() {
            @Override
            public void onSuccess(GetAndRepayListBean bean) {
                hideLoading();
                mPtrlGetRepayRecord.onRefreshComplete();
                // With no body or no list, the spinner is already stopped and the shown records
                // stay as they were.
                if (bean == null || bean.getList() == null) {
                    return;
                }
                // Page 1 replaces the list and stores the total; for example, 7 rows against a
                // pageSize of 10 means no further page, so only pull-down stays on.
                if (pageIndex == 1) {
                    totalCount = bean.getTotal();
                    if (bean.getList().size() < pageSize) {
                        mPtrlGetRepayRecord.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    } else {
                        mPtrlGetRepayRecord.setMode(PullToRefreshBase.Mode.BOTH);
                    }
                    records.clear();
                }
                records.addAll(bean.getList());
                // With a total of 23 and a pageSize of 10, the third page brings records to 23,
                // which meets the total, so pull-up is turned off.
                if (records != null && records.size() >= totalCount) {
                    mPtrlGetRepayRecord.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Request request, ResponseException e) {
                // Undo the increment made by onPullUpToRefresh so a retry asks for the same page
                // again.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                mPtrlGetRepayRecord.onRefreshComplete();
                hideLoading();
            }
        });
    }

    private void setListeners() {
        mPtrlGetRepayRecord.setMode(PullToRefreshBase.Mode.BOTH);
        mPtrlGetRepayRecord.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to page 1 makes onSuccess clear records before adding the fresh rows.
                pageIndex = 1;
                loadRecords();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Everything counted by totalCount is already loaded, so stop the spinner without
                // a request.
                if (records != null && records.size() >= totalCount) {
                    mPtrlGetRepayRecord.onRefreshComplete();
                    return;
                }
                pageIndex++;
                loadRecords();
            }
        });
        mPtrlGetRepayRecord.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), GetAndRepayDetailActivity.class);
                intent.putExtra("position", recordType);
                // The click position counts the list's header row, so position 1 maps to
                // records[0]; the overdue flag mirrors the red badge rule in bindItem.
                if(recordType == 1 && records.get(position - 1).getCr_status() == 7){
                    intent.putExtra("is_overtime", true);
                }
                intent.putExtra("cr_id",records.get(position -1).getCr_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Caches a row's child views in the row's tag so recycled rows skip the findViewById lookups.
     */
    class GetAndRepayHolder {
        ImageView icon;
        TextView title;
        TextView time;
        TextView overdue;
    }

    class GetAndRepayRecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (records != null) {
                return records.size();
            } else {
                return 0;
            }
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            GetAndRepayHolder viewHolder;
            // Inflate and look up the children only when there is no recycled row to reuse.
            if (convertView == null) {
                viewHolder = new GetAndRepayHolder();
                view = View.inflate(getActivity(), R.layout.item_get_repay_record, null);
                viewHolder.icon = (ImageView) view.findViewById(R.id.iv_record_tool);
                viewHolder.title = (TextView) view.findViewById(R.id.tv_record_title);
                viewHolder.time = (TextView) view.findViewById(R.id.tv_record_time);
                viewHolder.overdue = (TextView) view.findViewById(R.id.tv_record_overdue);
                view.setTag(viewHolder);
            } else {
                view = convertView;
                viewHolder = (GetAndRepayHolder) view.getTag();
            }
            bindItem(viewHolder, position);
            return view;
        }
    }

}

/*
 * Lists the equipment of one village that the server reports under one status code, and marks the
 * rows that still have local inspection records waiting to upload. Data flows from
 * getInspectableEquipments into equipmentList, and refreshList then attaches each item's pending
 * records from InspectEquipmentDao before the adapter redraws. The DAO observer keeps the list
 * current: a NOTIFY_CHANGE switches the village and reloads, and a change for the equipment last
 * sent to the capture screen re-reads the pending records. A row click opens
 * EquipmentStatusDetailActivity; the row buttons either upload pending records through the host
 * InspectActivity or start a capture for that equipment.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.db.bean.InspectEquipmentBean;
import com.torvavel.cdservice.db.dao.DataObserver;
import com.torvavel.cdservice.db.dao.InspectEquipmentDao;
import com.torvavel.cdservice.entity.bridge.InspectAbleEquipmentItemBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.activity.user.CaptureActivity;
import com.torvavel.cdservice.ui.fragments.LazyLoadFragment;
import com.torvavel.cdservice.ui.views.LoadingLayout;
import com.torvavel.cdservice.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class EquipmentStatusFragment extends LazyLoadFragment {

    private ListView listView;
    private EquipmentStatusAdapter adapter;
    private List<InspectAbleEquipmentItemBean> equipmentList = new ArrayList<>();
    /**
     * Village to load; replaced by the id carried in a NOTIFY_CHANGE event.
     */
    private long villageId;
    /**
     * Equipment whose capture button was tapped last; the observer refreshes only for changes with
     * this id.
     */
    private long equipmentId;
    /**
     * Status code from the arguments, read in loadEquipments and shared by every row in
     * bindStatusText.
     */
    private int equipmentStatus;
    /**
     * Set on the first lazy load, so village changes that arrive earlier start no request.
     */
    private boolean dataRequested = false;
    private LoadingLayout loadingLayout;

    public static EquipmentStatusFragment newInstance(long villageId, int status) {
        Bundle args = new Bundle();
        args.putLong("village_id", villageId);
        args.putInt("equipment_status", status);
        EquipmentStatusFragment fragment = new EquipmentStatusFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View inflatedView) {
        listView = (ListView) inflatedView.findViewById(R.id.lv_equipment_status_list_view);
        loadingLayout = (LoadingLayout) inflatedView.findViewById(R.id.ll_pending_treatment_inspect_loading_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_equipment_status_list;
    }

    @Override
    protected void initData() {
        InspectEquipmentDao.getInstance().addObserver(dataObserver);
        villageId = getArguments().getLong("village_id");
        adapter = new EquipmentStatusAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header views, so the click position indexes equipmentList
                // directly.
                long checkId = adapter.getItem(position).getCheck_id();
                openDetail(checkId);
            }
        });
    }

    @Override
    protected void onLazyLoad() {
        // The flag is set before the request, so NOTIFY_CHANGE events from now on trigger reloads.
        dataRequested = true;
        loadEquipments(villageId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InspectEquipmentDao.getInstance().removeObserver(dataObserver);
    }

    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void onChangeOnUiThread(IDOperation change) {
            // For NOTIFY_CHANGE the event id is taken as the new village id.
            if (change.operation == DataObserver.DataOperation.NOTIFY_CHANGE) {
                villageId = change.id;
                reloadIfRequested();
            } else if (change.id == equipmentId) {
                listView.setVisibility(View.GONE);
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshList();
                    }
                }, 500);
            }
        }
    };

    private void reloadIfRequested() {
        if (dataRequested) {
            loadEquipments(villageId);
        }
    }

    private void loadEquipments(long villageId) {
        // The status is read from the arguments on each load, so bindStatusText sees the value the
        // fragment was created with.
        equipmentStatus = getArguments().getInt("equipment_status");
        RequestAction.getInstance().getInspectableEquipments(villageId, equipmentStatus, new IBusinessHandle<List<InspectAbleEquipmentItemBean>>() {

            @Override
            public void onBefore(Request request) {
                loadingLayout.showLoading();
            }

            @Override
            public void onSuccess(List<InspectAbleEquipmentItemBean> response) {
                // A detached fragment has no activity, so late responses are dropped.
                if (getActivity() == null) {
                    return;
                }
                // A null or empty result shows the empty state and leaves equipmentList as it was.
                if (response == null || response.size() <= 0) {
                    loadingLayout.showEmpty();
                    return;
                }
                loadingLayout.showContent();
                // The response list itself becomes the adapter's data; refreshList then adds each
                // item's pending records.
                equipmentList = response;
                refreshList();
            }

            @Override
            public void onError(Request request, ResponseException exception) {
                if (getActivity() == null) {
                    return;
                }
                loadingLayout.showError();
            }
        });
    }

    private void bindCheckButton(StatusHolder holder, InspectAbleEquipmentItemBean bean) {
        final List<InspectEquipmentBean> equipmentBeans = bean.getEquipmentBeans();
        // With no pending records, the button is hidden and its listener cleared, because a
        // recycled row may still hold a listener bound to another item.
        if (equipmentBeans == null || equipmentBeans.size() == 0) {
            holder.checkStatusView.setVisibility(View.GONE);
            holder.checkStatusView.setOnClickListener(null);
            return;
        }
        holder.checkStatusView.setVisibility(View.VISIBLE);
        // The click uploads the list captured at bind time, not the result of a fresh DAO query.
        holder.checkStatusView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                uploadEquipmentInspects(equipmentBeans);
            }
        });
    }

    private void uploadEquipmentInspects(List<InspectEquipmentBean> beans) {
        // The host must be InspectActivity; any other host throws ClassCastException.
        InspectActivity activity = (InspectActivity) getActivity();
        activity.uploadEquipmentInspects(beans);
    }

    private void openDetail(long checkId) {
        Intent intent = new Intent(getActivity(), EquipmentStatusDetailActivity.class);
        // This key matches the one EquipmentStatusDetailActivity reads.
        intent.putExtra("check_id", checkId);
        startActivity(intent);
    }

    private void bindCaptureButton(StatusHolder holder, final InspectAbleEquipmentItemBean bean) {
        holder.refreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storing the id before launching lets the observer recognise later DAO changes
                // for this equipment.
                equipmentId = bean.getEquipment_id();
                Intent intent = new Intent(getActivity(), CaptureActivity.class);
                intent.putExtra("equipment_id", equipmentId);
                // inspection_type is 1 here, sent with an equipment id; InspectAbleFragment sends
                // 2 with an area id.
                intent.putExtra("inspection_type", 1);
                intent.putExtra("village_id", villageId);
                intent.putExtra("village_name", ((InspectActivity) getActivity()).getVillageName());
                startActivity(intent);
            }
        });
    }

    private void bindStatusText(StatusHolder holder, InspectAbleEquipmentItemBean bean) {
        // A null or empty remark becomes "", so no null reaches String.format.
        String description = TextUtils.isEmpty(bean.getCheck_remark()) ? "" : bean.getCheck_remark();
        // The switch uses the fragment's status code, not the item's, so all rows share one label:
        // 2 is problem, 3 in repair, 4 breakdown. Any other code leaves the row texts untouched.
        switch (equipmentStatus) {
            case 2:
                holder.statusView.setText(R.string.problem);
                holder.descriptionView.setText(String.format(getResources().getString(R.string.problem_description), description));
                break;
            case 3:
                holder.statusView.setText(R.string.in_repair);
                holder.descriptionView.setText(String.format(getResources().getString(R.string.repair_description), description));
                break;
            case 4:
                holder.statusView.setText(R.string.break_down);
                holder.descriptionView.setText(String.format(getResources().getString(R.string.break_down_description), description));
                break;
            default:
                break;
        }
    }

    private void refreshList() {
        // Guards calls made before initData has created the adapter.
        if (adapter == null || equipmentList == null) {
            return;
        }
        InspectAbleEquipmentItemBean bean;
        for (int i = 0; i < equipmentList.size(); i++) {
            bean = equipmentList.get(i);
            // One DAO query per item: each bean gets the records for its equipment id that still
            // need uploading.
            List<InspectEquipmentBean> beans = InspectEquipmentDao.getInstance().queryNeedUpload(bean.getEquipment_id());
            bean.setEquipmentBeans(beans);
        }
        adapter.notifyDataSetChanged();
        // Restores visibility after the observer hid the list.
        listView.setVisibility(View.VISIBLE);
    }

    private class EquipmentStatusAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return equipmentList == null ? 0 : equipmentList.size();
        }

        @Override
        public InspectAbleEquipmentItemBean getItem(int position) {
            return equipmentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            StatusHolder holder;
            // Views are looked up once per inflated row and cached in its tag for reuse.
            if (convertView == null) {
                holder = new StatusHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_inspect_pending_treatment_equipments, parent, false);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_inspect_pending_treatment_equipment_name);
                holder.locationView = (TextView) convertView.findViewById(R.id.tv_inspect_pending_treatment_equipment_location);
                holder.timeView = (TextView) convertView.findViewById(R.id.tv_pending_treatment_equipment_time);
                holder.statusView = (TextView) convertView.findViewById(R.id.tv_inspect_pending_treatment_status);
                holder.checkStatusView = (TextView) convertView.findViewById(R.id.tv_inspect_pending_treatment_check_status);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_inspect_pending_treatment_description);
                holder.refreshView = (ImageView) convertView.findViewById(R.id.iv_inspect_pending_treatment_refresh);
                convertView.setTag(holder);
            } else {
                holder = (StatusHolder) convertView.getTag();
            }
            InspectAbleEquipmentItemBean bean = getItem(position);
            if (bean == null) {
                return convertView;
            }
            holder.nameView.setText(bean.getEquipment_name());
            holder.locationView.setText(bean.getInstall_address());
            // An empty address hides the location view, and it is set visible again otherwise,
            // because rows are reused.
            holder.locationView.setVisibility(TextUtils.isEmpty(bean.getInstall_address()) ? View.GONE : View.VISIBLE);
            // create_time is treated as seconds; multiplying by 1000L gives milliseconds in long
            // arithmetic, so 1,500,000,000 becomes 1,500,000,000,000.
            holder.timeView.setText(TimeUtils.formatTime(bean.getCreate_time() * 1000L));
            bindStatusText(holder, bean);
            bindCheckButton(holder, bean);
            bindCaptureButton(holder, bean);
            return convertView;
        }
    }

    /**
     * Caches the views of one row; it is stored as the row's tag.
     */
    public static class StatusHolder {
        TextView nameView;
        TextView locationView;
        TextView timeView;
        TextView statusView;
        TextView checkStatusView;
        TextView descriptionView;
        ImageView refreshView;
    }
}

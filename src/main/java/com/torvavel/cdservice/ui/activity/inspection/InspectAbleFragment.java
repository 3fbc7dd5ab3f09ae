/*
 * Lists the areas of one village that have inspectable equipment and starts an area inspection
 * from a chosen row. The area list is fetched lazily with getAreaEquipments and handed to
 * InspectAbleAdapter, while LoadingLayout shows the loading, empty or content state. Each row's
 * label joins the host's village name with the building and area names. Its button leads through a
 * login check and an ordinary-or-temporary dialog to CaptureActivity. A NOTIFY_CHANGE event from
 * InspectEquipmentDao switches to the event's village and reloads the list.
 */
package com.torvavel.cdservice.ui.activity.inspection;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.db.dao.DataObserver;
import com.torvavel.cdservice.db.dao.InspectEquipmentDao;
import com.torvavel.cdservice.entity.bridge.AreasInspectAbleEquipmentBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.activity.user.CaptureActivity;
import com.torvavel.cdservice.ui.fragments.LazyLoadFragment;
import com.torvavel.cdservice.ui.views.LoadingLayout;
import com.torvavel.cdservice.ui.views.dialog.ISimpleDialogListener;
import com.torvavel.cdservice.ui.views.dialog.SimpleDialogFragment;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 巡检可用设备列表
 */

public class InspectAbleFragment extends LazyLoadFragment {

    private ListView listView;
    private LoadingLayout loadingLayout;
    private InspectAbleAdapter adapter;

    /**
     * Current village; it starts from the arguments and is replaced by NOTIFY_CHANGE events.
     */
    private long villageId;

    public static InspectAbleFragment newInstance(long villageId) {
        Bundle args = new Bundle();
        args.putLong("village_id", villageId);
        InspectAbleFragment fragment = new InspectAbleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View inflatedView) {
        listView = (ListView) inflatedView.findViewById(R.id.list_view);
        listView.setVerticalScrollBarEnabled(false);
        loadingLayout = (LoadingLayout) inflatedView.findViewById(R.id.ll_inspect_able_loading_layout);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_inspect_able_equipments;
    }

    @Override
    protected void initData() {
        villageId = getArguments().getLong("village_id");
        // With no positive village id, setup stops here, before the observer is registered or the
        // adapter attached.
        if (villageId <= 0) {
            return;
        }
        InspectEquipmentDao.getInstance().addObserver(dataObserver);
        LayoutInflater.from(getActivity());
        new ArrayList<>();

        adapter = new InspectAbleAdapter();
        listView.setAdapter(adapter);

    }

    @Override
    protected void onLazyLoad() {
        loadAbleAreas(villageId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InspectEquipmentDao.getInstance().removeObserver(dataObserver);
    }

    private DataObserver dataObserver = new DataObserver() {
        @Override
        public void onChangeOnUiThread(IDOperation change) {
            // Unlike EquipmentStatusFragment, a village change reloads here whether or not the
            // lazy load has happened.
            if (change.operation == DataOperation.NOTIFY_CHANGE) {
                villageId = change.id;
                loadAbleAreas(villageId);
            } else {
                onDataRefresh();
            }
        }
    };

    private void onDataRefresh() {
    }

    private void loadAbleAreas(long villageId) {
        // The loading state is shown before the request, so each reload replaces whatever was on
        // screen.
        loadingLayout.showLoading();
        RequestAction.getInstance().getAreaEquipments(villageId, new IBusinessHandle<List<AreasInspectAbleEquipmentBean>>() {

            @Override
            public void onSuccess(List<AreasInspectAbleEquipmentBean> response) {
                // Responses that reach a detached fragment are dropped.
                if (getActivity() == null) {
                    return;
                }
                // A null or empty result shows the empty state, and the adapter keeps its previous
                // areas.
                if (response == null || response.size() == 0) {
                    loadingLayout.showEmpty();
                    return;
                }
                loadingLayout.showContent();
                adapter.setAreas(response);
            }

            @Override
            public void onError(Request request, ResponseException exception) {
                // Failures show the empty state, the same as an empty result.
                loadingLayout.showEmpty();
            }
        });
    }

    /**
     * Caches the views of one row in its tag.
     */
    class InspectAbleHolder {

        TextView areaView;
        TextView descriptionView;
        TextView capturButton;
    }

    class InspectAbleAdapter extends BaseAdapter {

        /**
         * Null until the first successful load; getCount and getItem treat null as no rows.
         */
        List<AreasInspectAbleEquipmentBean> areas;

        public void setAreas(List<AreasInspectAbleEquipmentBean> areas) {
            // The given list is used as is and the view redraws at once.
            this.areas = areas;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return areas != null ? areas.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return areas != null ? areas.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InspectAbleHolder holder;

            if (convertView == null) {
                holder = new InspectAbleHolder();
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_inspect_able_equipment_child2, parent, false);

                holder.areaView = (TextView) convertView.findViewById(R.id.tv_inspect_place);
                holder.descriptionView = (TextView) convertView.findViewById(R.id.tv_inspect_des);
                holder.capturButton = (TextView) convertView.findViewById(R.id.tv_inspect_btn);

                convertView.setTag(holder);
            } else {
                holder = (InspectAbleHolder) convertView.getTag();
            }

            // The area is final so the click listener below reads this row's area; the listener is
            // replaced on every bind, so a recycled view never keeps another row's area.
            final AreasInspectAbleEquipmentBean area = areas.get(position);

            // The label joins the non-empty parts with hyphens. Village "A", building "B1" and
            // area "East" give "A-B1-East"; an empty building gives "A-East"; a host that is not
            // InspectActivity gives "-B1-East".
            StringBuilder builder = new StringBuilder();
            if (getActivity() instanceof InspectActivity) {
                InspectActivity activity = (InspectActivity) getActivity();
                builder.append(activity.getVillageName());
            }
            if (!TextUtils.isEmpty(area.getBuilding_name())) {
                builder.append("-" + area.getBuilding_name());
            }
            if (!TextUtils.isEmpty(area.getArea_name())) {
                builder.append("-" + area.getArea_name());
            }
            holder.areaView.setText(builder.toString());

            // Shows the area's equipment count inside fixed text.
            holder.descriptionView.setText("共" + area.getEquipment_num() + "个设备");
            holder.capturButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showInspectTypeDialog(area.getArea_id());
                }
            });
            return convertView;
        }
    }

    private void showInspectTypeDialog(final int areaId) {

        // Without login info only a toast is shown, and no dialog opens.
        if (ZJHPropertyApplication.getInstance().getLoginInfo() == null) {
            ToastUtils.show("登入信息有误，请重新登入");
            return;
        }

        SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment.newBuilder(getActivity(), getFragmentManager());
        builder.setTitle(R.string.tips);
        builder.setMessage("选择巡检类型!", true);
        // The positive button is ordinary inspection, sent as is_temp_check 0; the negative button
        // is temporary inspection, sent as 1.
        builder.setPositiveButtonText(R.string.ordinary_inspection);
        builder.setNegativeButtonText(R.string.temporary_inspection);

        // The listener is attached to the dialog fragment returned by show().
        SimpleDialogFragment dialogFragment = (SimpleDialogFragment) builder.show();
        dialogFragment.setListener(new ISimpleDialogListener() {
            @Override
            public void onPositiveClick(int requestCode) {
                openCapture(areaId, 0);
            }

            @Override
            public void onNegativeClick(int requestCode) {
                openCapture(areaId, 1);
            }
        });
    }

    private void openCapture(int areaId, int isTempCheck) {
        Intent intent = new Intent(getActivity(), CaptureActivity.class);
        intent.putExtra("area_id", areaId);
        // inspection_type is 2 here, sent with an area id, while EquipmentStatusFragment sends 1
        // with an equipment id.
        intent.putExtra("inspection_type", 2);
        intent.putExtra("village_id", villageId);
        // The host must be InspectActivity for this cast.
        intent.putExtra("village_name", ((InspectActivity) getActivity()).getVillageName());
        intent.putExtra("is_temp_check", isTempCheck);
        startActivity(intent);
    }
}

/*
 * Lets the user pick a building, then a room, then a customer within the village passed in through
 * the intent, and returns the choice as the activity result. Loading is a chain of requests:
 * buildings first, then the rooms of the first building. More rooms are fetched when another
 * building is tapped, and customers are fetched when a room is tapped. The buildings list is
 * shared state: each building Bean caches its rooms in subItems, and selectedBuildingIndex says
 * which building the next room response is added to. Picking a customer, directly when a room has
 * exactly one or through a dialog when it has several, ends the activity through
 * finishWithCustomer.
 */
package com.torvavel.cdservice.ui.activity.feecollected;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.BuildingListBean;
import com.torvavel.cdservice.entity.bridge.CustomerBean;
import com.torvavel.cdservice.entity.bridge.HouseListBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.views.DoubleListLayout;
import com.torvavel.cdservice.ui.views.dialog.CustomListDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.ICustomDialogListener;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 选择房间界面。包括楼栋/房号/客户选择
 */
public class SelectCustomerActivity extends BaseActivity {

    /**
     * Two-level list with buildings as items and the rooms of the selected building as sub-items.
     */
    @BindView(R.id.double_list_layout) DoubleListLayout mDoubleListLayout;
    /**
     * One Bean per building, in server order. Bean.type holds the building id, and subItems is
     * filled with that building's rooms only when they are loaded.
     */
    private ArrayList<DoubleListLayout.Bean> buildings = new ArrayList<>();
    private int selectedBuildingIndex;//点击楼栋下标
    private String villageId;//当前选择小区id
    private String villageName;//当前选择小区名
    private int buildingId;//当前选择楼栋id
    private String buildingName;//当前选择楼栋名
    private int houseId;//当前选择房间id
    private String houseName;//当前选择房间名
    private List<CustomerBean> customers;//当前选择房间关联的客户集合
    private int customerType;//当前选择房间关联的客户的类型

    @Override
    protected int getContentRes() {
        return R.layout.activity_select_customer;
    }

    @Override
    protected void initTitle() {
        super.initTitle();

        mTitleBuilder.buildWithText(villageName);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must happen before initListener uses mDoubleListLayout.
        ButterKnife.bind(this);

        // The caller supplies village_name and village_id; villageId drives the building request.
        villageName = getIntent().getStringExtra("village_name");
        villageId = getIntent().getStringExtra("village_id");
        mTitleBuilder.setCenterTextOnly(villageName);

        initListener();
        initData();
    }

    /**
     * 根据选择的楼栋id,获取房间list
     *
     * @param loudong_id 当前选择楼栋id
     */
    private void loadHouses(long loudong_id) {
        // Both callbacks dismiss the loading dialog.
        showLoadingDialog();
        RequestAction.getInstance().getHouses(loudong_id, new IBusinessHandle<List<HouseListBean>>() {
            @Override
            public void onSuccess(List<HouseListBean> houseListBeans) {
                dismissLoadingDialog();
                // With no rooms the list is still set and shown, with the selected building left
                // empty. Because its subItems stays empty, tapping that building again repeats
                // this request.
                if (houseListBeans == null || houseListBeans.size() == 0) {
                    ToastUtils.showToast("未找到该社区房间信息");
                    mDoubleListLayout.setData(buildings, selectedBuildingIndex);
                    if (mDoubleListLayout.getVisibility() == View.GONE) {
                        mDoubleListLayout.setVisibility(View.VISIBLE);
                    }
                    return;
                }
                // Each room becomes a SubBean whose value is the room id, label the room name and
                // code the house type; onSubItemClick later reads these back into houseId,
                // houseName and customerType.
                for (int i = 0; i < houseListBeans.size(); i++) {
                    HouseListBean houseListBean = houseListBeans.get(i);
                    DoubleListLayout.Bean.SubBean subBean = new DoubleListLayout.Bean.SubBean();
                    subBean.value = houseListBean.getHouse_id();
                    subBean.label = houseListBean.getHouse_name();
                    subBean.code = houseListBean.getHouse_type();
                    buildings.get(selectedBuildingIndex).subItems.add(subBean);
                }
                mDoubleListLayout.setData(buildings, selectedBuildingIndex);

                if (mDoubleListLayout.getVisibility() == View.GONE) {
                    mDoubleListLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }

    private void initData() {
        showLoadingDialog();
        loadBuildings();
    }

    /**
     * 加载 楼栋 list
     */
    private void loadBuildings() {
        showLoadingDialog();
        RequestAction.getInstance().getBuildings(villageId, new IBusinessHandle<List<BuildingListBean>>() {
            @Override
            public void onSuccess(List<BuildingListBean> buildingListBeans) {
                dismissLoadingDialog();
                // With no buildings nothing further is loaded, and the list is neither filled nor
                // made visible here.
                if (buildingListBeans == null || buildingListBeans.size() == 0) {
                    ToastUtils.showToast("未找到该社区楼栋信息");
                    return;
                }
                for (int i = 0; i < buildingListBeans.size(); i++) {
                    BuildingListBean buildingListBean = buildingListBeans.get(i);
                    DoubleListLayout.Bean bean = DoubleListLayout.getBean();
                    bean.name = buildingListBean.getLoudong_name();
                    // Bean.type carries the building id; it is passed to loadHouses and copied to
                    // buildingId when the building is selected.
                    bean.type = buildingListBean.getLoudong_id();
                    bean.subItems = new ArrayList<>();
                    buildings.add(bean);
                    //默认选中第一个楼栋
                    if (i == 0) {
                        buildingName = bean.name;
                        buildingId = bean.type;
                    }
                }
                //默认加载第一个栋楼的房间
                selectedBuildingIndex = 0;
                // The list is non-empty here because of the size check above, so index 0 exists.
                loadHouses(buildings.get(0).type);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * A building click records the current building and loads its rooms if needed; a room click
     * records the room and moves on to its customers.
     */
    private void initListener() {
        mDoubleListLayout.setOnItemClickListener(new DoubleListLayout.OnItemClickListener() {
            @Override
            public void onItemClick(DoubleListLayout.Bean bean) {
                buildingId = bean.type;
                buildingName = bean.name;
                // Found with indexOf in buildings; this index decides which building the next room
                // response is stored under.
                selectedBuildingIndex = buildings.indexOf(bean);
                //房间尚未加载时才请求
                if (buildings.get(selectedBuildingIndex).subItems.size() == 0) {
                    loadHouses(bean.type);
                }
            }

            @Override
            public void onSubItemClick(DoubleListLayout.Bean.SubBean subItem) {
                houseId = subItem.value;
                houseName = subItem.label;
                // The room's code, taken from its house type, is kept as customerType and returned
                // with the result.
                customerType = subItem.code;
                loadCustomers(houseId);
            }
        });
    }

    /**
     * 获取选择房间关联的客户集合
     *
     * @param houseId 房间id
     */
    private void loadCustomers(int houseId) {
        showLoadingDialog();
        // The room id is sent as a string, for example 305 becomes "305".
        RequestAction.getInstance().getCustomers(houseId + "", new IBusinessHandle<List<CustomerBean>>() {
            @Override
            public void onSuccess(List<CustomerBean> customerBeens) {
                dismissLoadingDialog();
                customers = customerBeens;
                // With zero customers a toast is shown and the screen stays open. Exactly one
                // customer is returned at once, and more than one goes through the picker dialog
                // below.
                if (customers == null || customers.size() == 0) {
                    ToastUtils.showToast("这个房间没关联客户！");
                    return;
                } else if (customers.size() == 1) {
                    CustomerBean customer = customers.get(0);
                    finishWithCustomer(customer);
                    return;
                }
                // Names are listed in the same order as customers, so the index the dialog reports
                // maps straight back to the list.
                final String[] customerStrings = new String[customers.size()];
                for (int i = 0; i < customers.size(); i++) {
                    customerStrings[i] = customers.get(i).getCustomer_name();
                }
                //弹窗列出用户名，选择后，返回数据给Activity,结束SelectCustomerActivity
                CustomListDialogFragment.show(SelectCustomerActivity.this, getString(R.string.please_select_client), customerStrings, new ICustomDialogListener() {
                    @Override
                    public void onListItemSelected(String text, int index) {
                        CustomerBean customer = customers.get(index);
                        finishWithCustomer(customer);
                    }
                });
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Puts each selection in the result as a string extra, with numbers converted by concatenation
     * (building id 12 becomes "12"), then closes the screen. The customer's name is sent under
     * business_merchant.
     */
    private void finishWithCustomer(CustomerBean customer) {
        Intent data = new Intent();
        data.putExtra("building_id", buildingId + "");
        data.putExtra("building_name", buildingName);
        data.putExtra("house_id", houseId + "");
        data.putExtra("house_name", houseName);
        data.putExtra("customer_id", customer.getCustomer_id() + "");
        data.putExtra("customer_type", customerType + "");
        data.putExtra("business_merchant", customer.getCustomer_name());
        setResult(RESULT_CANCELED, data);
        finish();
    }
}

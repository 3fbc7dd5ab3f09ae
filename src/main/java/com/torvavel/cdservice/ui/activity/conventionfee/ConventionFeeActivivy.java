/*
 * Walks the user from a village to a building, a room and then a customer. It then either returns
 * that customer to the caller or opens BillDetailsActivity. loadBuildings fills the shared
 * buildings list and fetches rooms for the first building through loadHouses. Tapping another
 * building fetches its rooms once, and tapping a room sets houseId and roomNo and calls
 * loadCustomers. One customer goes straight to startBillDetails; several go through a picker
 * dialog. Each callback relies on the fields set by the step before it.
 */
package com.torvavel.cdservice.ui.activity.conventionfee;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.BuildingListBean;
import com.torvavel.cdservice.entity.bridge.CustomerBean;
import com.torvavel.cdservice.entity.bridge.HouseListBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.views.DoubleListLayout;
import com.torvavel.cdservice.ui.views.EmptyAndrReloadView;
import com.torvavel.cdservice.ui.views.dialog.CustomListDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.ICustomDialogListener;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 常规收费
 */
public class ConventionFeeActivivy extends BaseActivity {

    @BindView(R.id.title_tv_back)
    TextView mTitleTvBack;
    @BindView(R.id.title_text_container)
    LinearLayout mTitleTextContainer;
    @BindView(R.id.title_center_text)
    TextView mTitleCenterText;
    @BindView(R.id.iv_many_village)
    ImageView mIvManyVillage;
    @BindView(R.id.double_list_layout)
    DoubleListLayout mDoubleListLayout;
    @BindView(R.id.empty_reload)
    EmptyAndrReloadView mReloadView;
    /**
     * Villages from the login info; villageIndex picks the one whose buildings are shown and whose
     * ID is sent with each request.
     */
    private List<LoginJsonBean.Village> villages;
    private int villageIndex = 0;

    private CustomerBean customer;
    /**
     * Building rows handed to DoubleListLayout: each row's type holds the building ID and subItems
     * collects its rooms. loadBuildings only appends, so callers clear this list before reloading.
     */
    private ArrayList<DoubleListLayout.Bean> buildings = new ArrayList<>();
    private String houseId;
    private String buildingName;
    /**
     * Position in buildings whose rooms loadHouses fills, so it must point at the building whose
     * ID was requested.
     */
    private int buildingIndex;
    private String roomNo;
    /**
     * True when the caller wants a result: the customer is returned instead of opening the bill
     * screen, and the village cannot be switched.
     */
    private boolean needResult;

    @Override
    protected int getContentRes() {
        return R.layout.activivy_convention_fee;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        villages = ZJHPropertyApplication.getInstance().getLoginInfo().getVillage();
        // Without villages, villages.get(villageIndex) below would fail, so the screen closes.
        if (villages == null || villages.size() == 0) {
            ToastUtils.show("没有关联的社区!");
            finish();
            return;
        }

        // -1 means no village has been chosen and index 0 is kept; otherwise the village with the
        // matching ID is selected, and index 0 also stays when no ID matches.
        if (mCurrentVillageID != -1L) {

            for (int i = 0; i < villages.size(); i++) {
                if (villages.get(i).getVillageID().longValue() == mCurrentVillageID) {
                    villageIndex = i;
                    break;
                }
            }
        }

        LoginJsonBean.Village village = villages.get(villageIndex);
        mTitleCenterText.setText(village.getVillageName());

        // Read before initListener, which uses this flag to decide whether the village picker is
        // offered.
        needResult = getIntent().getBooleanExtra("needResult", false);

        initListener();

        reloadBuildings();
    }

    /**
     * 获取楼栋
     */
    private void loadBuildings() {

        showLoadingDialog();

        // The village ID is sent as a string, e.g. ID 12 becomes "12".
        RequestAction.getInstance().getBuildings("" + villages.get(villageIndex).getVillageID(), new IBusinessHandle<List<BuildingListBean>>() {
            @Override
            public void onSuccess(List<BuildingListBean> buildingList) {
                dismissLoadingDialog();
                // An empty result returns before the list is filled or shown, so the toast is the
                // only feedback.
                if (buildingList == null || buildingList.size() == 0) {
                    ToastUtils.show("未找到该社区楼栋信息");
                    return;
                }

                for (int i = 0; i < buildingList.size(); i++) {
                    BuildingListBean buildingListBean = buildingList.get(i);
                    DoubleListLayout.Bean bean = DoubleListLayout.getBean();
                    bean.name = buildingListBean.getLoudong_name();
                    bean.type = buildingListBean.getLoudong_id();
                    bean.subItems = new ArrayList<>();
                    buildings.add(bean);
                    if (buildings != null && buildings.size() != 0) {
                        buildingName = buildings.get(0).name;
                    }
                }
                // Resets the selection to the first building and requests its rooms, so the list
                // opens on that building and its rooms arrive through loadHouses.
                loadHouses(buildings.get(buildingIndex = 0).type);
                mDoubleListLayout.setData(buildings, buildingIndex);

                if (mDoubleListLayout.getVisibility() == View.GONE) {
                    mDoubleListLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                // A failed building request shows the reload view, whose callback clears the list
                // and calls reloadBuildings.
                mReloadView.setVisibility(View.VISIBLE);
                dismissLoadingDialog();
            }

        });
    }


    /**
     * 根据楼栋id获取房号
     */
    private void loadHouses(final long id) {

        showLoadingDialog();

        // The rooms in the response go into the row at buildingIndex as it stands when the
        // callback runs.
        RequestAction.getInstance().getHouses(id, new IBusinessHandle<List<HouseListBean>>() {
            @Override
            public void onSuccess(List<HouseListBean> houseList) {
                dismissLoadingDialog();
                // Any successful room response hides the reload view, including an empty one.
                mReloadView.setVisibility(View.GONE);
                if (houseList == null || houseList.size() == 0) {
                    ToastUtils.show("未找到该社区房间信息");
                    return;
                }

                for (int i = 0; i < houseList.size(); i++) {
                    HouseListBean houseListBean = houseList.get(i);

                    DoubleListLayout.Bean.SubBean subBean = new DoubleListLayout.Bean.SubBean();
                    subBean.value = houseListBean.getHouse_id();
                    subBean.label = houseListBean.getHouse_name();
                    // Each room becomes a sub-item: value holds the house ID and label the room
                    // name, which onSubItemClick later stores as roomNo.
                    buildings.get(buildingIndex).subItems.add(subBean);

                    mDoubleListLayout.setData(buildings, buildingIndex);
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
                mReloadView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * 查询业主信息
     */
    private void loadCustomers() {
        // Nothing is requested until a room has been tapped and houseId set.
        if (TextUtils.isEmpty(houseId)) {
            return;
        }

        showLoadingDialog();

        RequestAction.getInstance().getCustomers(houseId, new IBusinessHandle<List<CustomerBean>>() {
            @Override
            public void onSuccess(final List<CustomerBean> customers) {
                dismissLoadingDialog();
                //如果只有一个业主,则直接进入
                if (customers == null || customers.size() == 0) {
                    ToastUtils.show("没有查询到该房间的客户信息");
                    return;
                }

                // A single customer skips the picker dialog.
                if (customers.size() == 1) {
                    customer = customers.get(0);
                    startBillDetails();
                } else {
                    //有多个业主,需要选择一个
                    String[] names = new String[customers.size()];
                    for (int i = 0; i < customers.size(); i++) {
                        names[i] = customers.get(i).getCustomer_name();
                    }

                    // In result mode the dialog title asks for the repair customer instead of the
                    // default prompt.
                    String title = needResult ? "请选择报修业主" : getString(R.string.please_select_user);

                    CustomListDialogFragment.show(ConventionFeeActivivy.this, title, names, new ICustomDialogListener() {
                        @Override
                        public void onListItemSelected(String item, int position) {
                            // position indexes names, which was built in the same order as
                            // customers, so it selects the matching customer.
                            customer = customers.get(position);
                            startBillDetails();
                        }
                    });
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }


    /**
     * 前往账单详情页
     */
    private void startBillDetails() {

        // customer is null if no room's customer has been chosen yet.
        if (this.customer == null) {
            ToastUtils.show("没有查询到该房间的客户信息");
            return;
        }

        // In result mode the customer, address and house ID go back to the caller and the screen
        // closes. The address joins building and room without a separator, e.g. "B2" and "0301"
        // give "B20301".
        if (needResult) {
            Intent intent = new Intent();
            intent.putExtra("customer", this.customer);
            intent.putExtra("address", buildingName  + roomNo);
            intent.putExtra("house_id", houseId);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            // The bill screen opens only for a customer with a mobile phone number.
            if (TextUtils.isEmpty(customer.getCustomer_mobilephone())) {
                ToastUtils.show("没有查询到该房间的客户信息");
                return;
            }

            //跳转至收费详情
            Intent intent = new Intent();
            intent.putExtra("house_id", houseId);
            intent.putExtra("room_no", roomNo);
            intent.putExtra("customer_mobilephone", customer.getCustomer_mobilephone());
            intent.putExtra("customer_id", customer.getCustomer_id());
            intent.putExtra("village_id", "" + villages.get(villageIndex).getVillageID());
            intent.putExtra("customer_name", customer.getCustomer_name());

            // This address also starts with the village name from the title, e.g. "Park" + "B2" +
            // "0301" gives "ParkB20301".
            intent.putExtra("address", mTitleCenterText.getText().toString() + buildingName + roomNo);
            intent.setClass(this, BillDetailsActivity.class);
            startActivity(intent);
        }

    }


    private void reloadBuildings() {
        loadBuildings();
    }

    /**
     * 切换社区
     */
    private void showVillagePicker() {

        // Without villages there is nothing to pick.
        if (villages == null || villages.size() == 0) {
            return;
        }

        String[] villageNames = new String[villages.size()];
        for (int i = 0; i < villages.size(); i++) {
            villageNames[i] = villages.get(i).getVillageName();
        }

        CustomListDialogFragment.show(this, getString(R.string.please_select_property), villageNames, new ICustomDialogListener() {
            @Override
            public void onListItemSelected(String item, int position) {
                // Stores the chosen ID in mCurrentVillageID, the field onCreate reads to choose
                // its starting village. It then hides the list and empties buildings before
                // loading, because loadBuildings appends.
                villageIndex = position;
                LoginJsonBean.Village village = villages.get(villageIndex);
                if (village == null) return;
                mCurrentVillageID = village.getVillageID();
                mTitleCenterText.setText(village.getVillageName());
                mDoubleListLayout.setVisibility(View.GONE);
                buildings.clear();
                loadBuildings();
            }
        });
    }

    private void initListener() {
        mTitleTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Only the non-result mode makes the title open the village picker; in result mode the
        // indicator icon is hidden and the village stays fixed.
        if (!needResult) {
            mTitleTextContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showVillagePicker();
                }
            });

        } else {
            mIvManyVillage.setVisibility(View.GONE);
        }

        mDoubleListLayout.setOnItemClickListener(new DoubleListLayout.OnItemClickListener() {
            @Override
            public void onSubItemClick(DoubleListLayout.Bean.SubBean subItem) {
                // The house ID is kept as a string for the customer request and the bill extras.
                houseId = "" + subItem.value;
                roomNo = subItem.label;
                loadCustomers();
            }

            @Override
            public void onItemClick(DoubleListLayout.Bean itemBean) {
                // buildingIndex and buildingName follow the tapped building, so loadHouses fills
                // its row and startBillDetails uses its name.
                buildingIndex = buildings.indexOf(itemBean);
                buildingName = itemBean.name;
                // Rooms are fetched only for a building that has none yet, so each building's
                // rooms load once per filling of buildings.
                if (buildings.get(buildingIndex).subItems.size() == 0) {
                    loadHouses(itemBean.type);
                }
            }
        });

        mReloadView.setEmpthReloadCallback(new EmptyAndrReloadView.EmpthReloadCallback() {
            @Override
            public void onReload() {
                // Without a connection the loading dialog is dismissed and nothing reloads. With
                // one, the list is hidden and emptied before reloading so that old rows are not
                // kept.
                ConventionFeeActivivy.this.showLoadingDialog();

                if (NetworkUtils.isConnected(ConventionFeeActivivy.this)) {

                    mDoubleListLayout.setVisibility(View.GONE);
                    buildings.clear();
                    reloadBuildings();

                } else {
                    ConventionFeeActivivy.this.dismissLoadingDialog();
                }
            }
        });
    }

}

/*
 * Shows the parking gates of each project the user can manage, looks up the car at a chosen gate
 * or by a typed plate, and sends a release request for it. initData reads the login's project
 * list, then loadDoorLists fetches every project's gates, names each project by matching IDs, and
 * shows the first project's gates in a two-column grid. Picking a gate through selectDoor, or
 * pressing the query button, fetches carport info, which showCarportInfor writes into the plate
 * fields and status labels. The bottom button then releases using the shared villageId, doorId and
 * carId. Plates are typed on a custom keyboard dialog that reports keys back through
 * IKeyboardListener, while a spacer and a scroll keep the input row above it.
 */
package com.torvavel.cdservice.ui.activity.park;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.CarportInforBean;
import com.torvavel.cdservice.entity.bridge.DoorListsBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.activity.park.adapter.DoorListAdapter;
import com.torvavel.cdservice.ui.views.FullyGridLayoutManager;
import com.torvavel.cdservice.ui.views.dialog.ChooseVillageDialog;
import com.torvavel.cdservice.ui.views.dialog.keyboard.IKeyboardListener;
import com.torvavel.cdservice.ui.views.dialog.keyboard.KeyBoardDialogFragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 *  包含道闸信息列表, 并支持放行操作
 *
 * @对应类名 ： ParkReleasingActivity.java
 *
 * @对应xml  ： activity_park_releasing.xml
 *
 */

public class ParkReleasingActivity extends BaseActivity implements IKeyboardListener{


/**
 * List doorLists
 * 项目和它们的所有道闸信息,其中每一个item都包含项目id,项目名称以及该项目下面的所有道闸
 *
 * List<DoorListsBean.RowsBean> doorRows
 * 存储的是某个项目的所有道闸信息
 *
 * CarportInforBean carportInfor
 * 请求回来的车位信息
 *
 * villages 登录信息中的项目,用于给道闸信息加上项目名称
 * keyboardDialog 键盘dialog
 *
 * villageName 项目名称
 *
 * 用于布局 添加 占位符
 * scrollDistance 布局需要滚动的距离
 * sv_container 滚动控件
 * ll_bottom 占位图
 * ll_container_code 车牌输入区域
 */
    private List<DoorListsBean> doorLists;
    /**
     * Gates of the currently selected project; selectDoor indexes into it by grid position, so it
     * must match what the adapter shows.
     */
    private List<DoorListsBean.RowsBean> doorRows;
    /**
     * Last carport result shown; replaced on every successful lookup.
     */
    private CarportInforBean carportInfor;
    // 登录信息中的项目列表
    private List<LoginJsonBean.Village> villages;
    private String villageName;
    // 项目ID
    private String villageId;
    @BindView(R.id.title_tv_back)
    TextView titleTvBack;
    @BindView(R.id.tv_village_name)
    TextView tvVillageName;
    @BindView(R.id.ll_village_name)
    LinearLayout llVillageName;
    @BindView(R.id.et_plate_number)
    EditText etPlateNumber;
    @BindView(R.id.et_province_code)
    EditText etProvinceCode;
    @BindView(R.id.but_revise)
    Button butRevise;
    @BindView(R.id.tv_identity)
    TextView tvIdentity;
    @BindView(R.id.tv_lock_state)
    TextView tvLockState;
    @BindView(R.id.but_bottom)
    Button butBottom;
    @BindView(R.id.ll_result)
    LinearLayout ll_result;
    // 道闸列表
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    /**
     * Created lazily on first open and reused afterwards, so its item list is built once from
     * doorLists as they were then.
     */
    private ChooseVillageDialog chooseVillageDialog;
    /**
     * Gate chosen by selectDoor and sent with the release request; cleared when the project
     * changes.
     */
    private String doorId;
    /**
     * Plate sent with query and release requests; set either from a carport result or by joining
     * the two input fields.
     */
    private String carId;
    /**
     * Kept so selectDoor can walk the grid's attached children to recolor them.
     */
    private FullyGridLayoutManager gridLayoutManager;
    private DoorListAdapter doorAdapter;
    //软键盘
    private KeyBoardDialogFragment keyboardDialog;

    @BindView(R.id.sv_container)
    ScrollView sv_container;
    @BindView(R.id.ll_bottom)
    LinearLayout ll_bottom;
    @BindView(R.id.ll_container_code)
    LinearLayout ll_container_code;
    /**
     * Pixels by which the keyboard overlaps the plate input row; stored in a field because the
     * layout listener reads it later.
     */
    private int scrollDistance;

    /**
     * 展示车位信息
     * @param carportInfo 请求回来的车位信息
     *        bean.getCar_id()  车牌号
     */
    private void showCarportInfor(CarportInforBean carportInfo) {
        this.carportInfor = carportInfo;
        ll_result.setVisibility(View.VISIBLE);  // 显示车位信息
        // The plate comes from the server result, so a later release uses the lookup's car rather
        // than whatever was typed before.
        carId = this.carportInfor.getCar_id();
        // The first character of car_id fills the province field and the rest fills the plate
        // field, e.g. "A12345" becomes "A" and "12345". A null or empty car_id leaves both fields
        // empty.
        etProvinceCode.setText(TextUtils.isEmpty(carId) ? "" : carId.substring(0,1));
        etPlateNumber.setText(TextUtils.isEmpty(carId) ? "" : carId.substring(1,carId.length()));

        // 停车类型：1 月卡用户；2 非月卡用户；3、4 邀请用户
        String identity = "";
        String buttonText = "解锁放行";
        // An unknown park type leaves both the identity label and the button text empty, and the
        // bottom button ignores clicks while its text is empty, so no release can be started for
        // that car.
        switch (carportInfor.getPark_type()){
            case 1:
                identity = "月卡用户";
                break;
            case 2:
                identity = "非月卡用户";
                break;
            case 3:
            case 4:
                identity = "邀请用户";
                break;
            default:
                buttonText = "";
                break;
        }
        tvIdentity.setText(identity);
        butBottom.setText(buttonText);
        // 锁定状态, 1已锁定, 2 已解锁
        int lockStatus = carportInfor.getLock_status();
        // Any lock status other than 1 or 2 is shown as not entered.
        String lockState = "未入场";
        switch (lockStatus) {
            case 1:
                lockState = "已锁定";
                break;
            case 2:
                lockState = "已解锁";
                break;
            default:
                break;
        }
        tvLockState.setText(lockState);
    }


    @Override
    protected int getContentRes() {
        return R.layout.activity_park_releasing;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first, because every view field used below stays null until
        // ButterKnife fills it.
        ButterKnife.bind(this);

        // Two columns per row for the gate buttons.
        gridLayoutManager = new FullyGridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        doorAdapter = new DoorListAdapter(this);
        recyclerView.setAdapter(doorAdapter);

        initListener();
        disableSystemKeyboard();// 关闭系统软键盘，自定义键盘
        initInputFocus();
        initData();
    }

    /**
     * 设置键盘区域的占位布局
     * @param isKeyboardVisible 键盘是否显示, false 时移除占位布局
     */
    private void updateKeyboardSpacer(boolean isKeyboardVisible) {
        // Compares screen Y positions: e.g. an input row with top 900 and height 120 ends at 1020;
        // a keyboard whose top is at 800 overlaps it by 220, so a spacer as tall as the keyboard
        // is added and the container scrolls by 220.
        if (isKeyboardVisible) {
            int[] keyboardLoc = new int[2];
            int[] linearLoc = new int[2];
            View keyboardView = keyboardDialog.getKeyboardView();   // 获得键盘View
            keyboardView.getLocationOnScreen(keyboardLoc);  // 获得 keyboardDialog 左上角位置
            int height =ll_container_code.getHeight();
            ll_container_code.getLocationOnScreen(linearLoc);
            if (keyboardLoc[1] < linearLoc[1] + height) { // 键盘遮挡了车牌输入区域时
                ll_bottom.removeAllViews(); // 清空布局,保证只会添加一个View
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardView.getHeight());
                View spView = new View(this);
                ll_bottom.addView(spView, params);
                scrollDistance = (linearLoc[1] + height) - keyboardLoc[1];  // 移动的距离
                // The scroll waits for the next layout pass, since the spacer must be measured
                // before the ScrollView has room to move; on Jelly Bean and later the listener
                // removes itself after one run.
                ll_bottom.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        sv_container.smoothScrollBy(0, scrollDistance);
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            ll_bottom.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                });
            }
        }

        // When the keyboard goes away the spacer is dropped, so the layout returns to its normal
        // height.
        if (!isKeyboardVisible) {
            ll_bottom.removeAllViews();
        }
    }

    /**
     * 显示软键盘
     */
    private void showKeyboard(int inputTarget) {
        // A new dialog fragment is made when none exists or its dialog hasn't been created yet;
        // otherwise the hidden one is reshown, and inputTarget is then ignored because the focus
        // listeners switch the keyboard type.
        if (keyboardDialog == null || keyboardDialog.getDialog() == null) {
            createKeyboardDialog(inputTarget);
        } else {
            if (!keyboardDialog.getDialog().isShowing()) {
                keyboardDialog.getDialog().show();
            }
        }
    }

    /**
     * Shows the loading dialog until either callback; a null result leaves the result area as
     * selectDoor hid it, and errors only close the loading dialog.
     */
    private void loadCarportInfo(String doorId) {
        showLoadingDialog();
        RequestAction.getInstance().getCarportInfoByDoor(doorId, new IBusinessHandle<CarportInforBean>() {
            @Override
            public void onSuccess(CarportInforBean bean) {
                dismissLoadingDialog();
                if (bean == null){
                    return;
                }
                showCarportInfor(bean);
            }

            @Override
            public void onError(Request request, ResponseException error) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 显示项目选择对话框
     */
    private void showVillageDialog() {
        // Does nothing until loadDoorLists has delivered at least one project.
        if (doorLists == null || doorLists.size() == 0){
            return;
        }
        if (chooseVillageDialog == null) {
            List<ChooseVillageDialog.VillageInfor> villageInfors = new ArrayList<>();
            for (int i = 0; i < doorLists.size(); i++){
                DoorListsBean bean = doorLists.get(i);
                // Items are added in doorLists order, which the callback relies on when it uses
                // the item index to pick doorLists.get(which).
                villageInfors.add(ChooseVillageDialog.newVillageInfor(bean.getVillage_name(), bean.getVillage_id() + ""));
            }
            chooseVillageDialog = new ChooseVillageDialog(this, villageInfors);
            chooseVillageDialog.setTitle("请选择项目");
            chooseVillageDialog.setCallback(new ChooseVillageDialog.ChooseVillageCallbark() {
                @Override
                public void onVillageSelected(int which, List<ChooseVillageDialog.VillageInfor> data) {
                    // 在回调中更新界面
                    ChooseVillageDialog.VillageInfor villageInfor = data.get(which);
                    villageName = villageInfor.name;
                    villageId = villageInfor.code;
                    tvVillageName.setText(villageName);
                    // Switches the grid to the chosen project's gates.
                    doorRows = doorLists.get(which).getRows();
                    doorAdapter.setDoors(doorRows);

                    // 清空之前的项目下才有的信息
                    doorId = null;
                    ll_result.setVisibility(View.GONE);
                }
            });
        }
        chooseVillageDialog.show();
    }

    /**
     * Any fragment already under the same tag is removed in the same transaction that shows the
     * new one, so only one keyboard fragment is attached; cancelling it removes the spacer.
     */
    private void createKeyboardDialog(int inputTarget) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("keyboardDialog");
        if (prev != null) {
            ft.remove(prev);
        }
        keyboardDialog = KeyBoardDialogFragment.newInstance(inputTarget);
        keyboardDialog.setOnCancelClick(new KeyBoardDialogFragment.OnCancelClick() {
            @Override
            public void onCancel() {
                updateKeyboardSpacer(false);
            }
        });
        keyboardDialog.show(ft, "keyboardDialog");
    }

    /**
     * 对该道闸放行
     */
    private void releaseParking() {
        // Sends the current villageId, doorId and carId as they stand; the only feedback is a
        // toast for success or failure.
        RequestAction.getInstance().postCarDoor(villageId, doorId, carId, new IBusinessHandle() {
            @Override
            public void onSuccess(Object o) {
                // 放行成功后的操作
                Toast.makeText(ParkReleasingActivity.this, "放行成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(Request request, ResponseException error) {
                // 放行失败
                Toast.makeText(ParkReleasingActivity.this, "放行失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 获取 项目下的所有道闸
     */
    private void loadDoorLists() {
        // On success the list replaces doorLists even when empty, in which case nothing else
        // changes on screen.
        showLoadingDialog();
        RequestAction.getInstance().getDoorLists(new IBusinessHandle<List<DoorListsBean>>() {
            @Override
            public void onSuccess(List<DoorListsBean> response) {
                dismissLoadingDialog();
                doorLists = response;
                if (doorLists == null || doorLists.size() == 0) {
                    return;
                }
                // 将项目名称加到该项目的门信息
                for (int i = 0; i < doorLists.size(); i ++) {
                    // Matches each project to a login project by ID to copy its name; a project
                    // with no match keeps its name unset. Relies on villages having been set by
                    // initData before the request.
                    for (int j = 0; j < villages.size(); j ++) {
                        LoginJsonBean.Village village = villages.get(j);
                        if (village.getVillageID() == doorLists.get(i).getVillage_id()) {
                            doorLists.get(i).setVillage_name(village.getVillageName());
                            break;
                        }
                    }
                }

                // The first project is selected by default, matching the first entry the project
                // dialog will list.
                villageId = doorLists.get(0).getVillage_id() + "";
                villageName = doorLists.get(0).getVillage_name();
                tvVillageName.setText(villageName);
                doorRows = doorLists.get(0).getRows();
                doorAdapter.setDoors(doorRows);
            }

            @Override
            public void onError(Request request, ResponseException error) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 关闭系统软键盘
     */
    private void disableSystemKeyboard() {
        // Two layers stop the system keyboard: the window's soft-input mode, and
        // setShowSoftInputOnFocus(false) called by reflection on both plate fields. If reflection
        // fails the stack trace is printed and the screen still opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        try {
            Class<EditText> cls=EditText.class;
            Method method=cls.getMethod("setShowSoftInputOnFocus",boolean.class);
            method.setAccessible(true);
            method.invoke(etProvinceCode,false);
            method.invoke(etPlateNumber,false);
        }  catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 通过车牌查询
     */
    private void queryCarByPlate() {
        // Uses the villageId of the selected project and the carId joined from the inputs; no
        // loading dialog is shown and errors are silently ignored.
        RequestAction.getInstance().getCarportInfo(villageId, carId, new IBusinessHandle<CarportInforBean>() {
            @Override
            public void onSuccess(CarportInforBean bean) {
                if (bean == null) {
                    return;
                }
                showCarportInfor(bean);
            }

            @Override
            public void onError(Request request, ResponseException error) {

            }
        });
    }

    private void initData() {
        // The login projects must be read before loadDoorLists, whose callback matches gate lists
        // against them.
        villages = ZJHPropertyApplication.getInstance().getLoginInfo().getVillage();
        loadDoorLists();
    }

    private void initListener() {
        titleTvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llVillageName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVillageDialog();
            }
        });

        butRevise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The plate is the one-character province field followed by the rest, e.g. "A" +
                // "12345" gives "A12345".
                String plateLeft = etProvinceCode.getText().toString();
                String plateRight = etPlateNumber.getText().toString();
                carId = plateLeft + plateRight;
                if (TextUtils.isEmpty(carId)){
                    Toast.makeText(ParkReleasingActivity.this, "请输入车牌号", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Clears the old status and the button text first, so nothing can be released
                // against the previous car while the query runs.
                tvIdentity.setText("");
                tvLockState.setText("");
                butBottom.setText("");
                queryCarByPlate();
            }
        });

        butBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action is chosen by the text showCarportInfor put on the button; empty text
                // means no valid car is shown.
                String buttonText = butBottom.getText().toString();

                if (TextUtils.isEmpty(buttonText)) {
                    return;
                } else if (buttonText.contains("放行")) {
                    releaseParking();
                } else if (buttonText.contains("收费")) {

                }
            }
        });
    }


    /**
     * Keyboard type 1 serves the province field and type 2 the plate field; focus changes only
     * switch it once the dialog exists.
     */
    private void initInputFocus() {
        etProvinceCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (keyboardDialog != null && hasFocus) {
                    keyboardDialog.switchKeyboardType(1);
                    updateKeyboardSpacer(true);
                }
            }
        });

        etPlateNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (keyboardDialog != null && hasFocus) {
                    keyboardDialog.switchKeyboardType(2);
                    updateKeyboardSpacer(true);
                }
            }
        });
        // Returning false lets the EditText still handle the touch, so it gains focus and places
        // the cursor as usual.
        etProvinceCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(1);
                return false;
            }
        });
        etPlateNumber.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                showKeyboard(2);
                return false;
            }
        });
        // Clicks recompute the spacer, since the keyboard may already be showing when the field is
        // tapped again.
        etProvinceCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateKeyboardSpacer(true);
            }
        });
        etPlateNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateKeyboardSpacer(true);
            }
        });
    }

    @Override
    public void onHideKeyboard() {
        if (keyboardDialog != null && keyboardDialog.getDialog() != null){
            if (keyboardDialog.getDialog().isShowing()){
                keyboardDialog.getDialog().dismiss();
            }
        }
    }

    @Override
    public void onDeleteKey() {
        if (etProvinceCode.hasFocus()) {
            etProvinceCode.setText("");
        } else if (etPlateNumber.hasFocus()) {
            int index = etPlateNumber.getSelectionStart();
            if (index > 0) {
                etPlateNumber.getText().delete(index - 1, index);
            } else {
                etProvinceCode.requestFocus();
                etProvinceCode.setText("");
            }
        }
    }

    @Override
    public void onInputKey(String text) {
        if (etProvinceCode.hasFocus()) {
            etProvinceCode.setText(text);
            etPlateNumber.requestFocus();
            etPlateNumber.setSelection(etPlateNumber.getText().length());
        } else if (etPlateNumber.hasFocus()) {
            etPlateNumber.getText().insert(etPlateNumber.getSelectionStart(), text);
        }
    }

    /**
     * Clears the previous car's result and inputs, records the gate, starts the lookup, then
     * highlights the tapped gate.
     */
    public void selectDoor(int position){
        DoorListsBean.RowsBean bean = doorRows.get(position);
        // 初始化
        ll_result.setVisibility(View.GONE);
        etProvinceCode.setText("");
        etPlateNumber.setText("");
        tvIdentity.setText("");
        tvLockState.setText("");

        doorId = bean.getDoor_id() + "";
        loadCarportInfo(doorId);

        // 将选中的道闸加上颜色,并清除原选中道闸
        int childCount = gridLayoutManager.getChildCount();
        for (int i = 0; i < childCount; i++) {
            LinearLayout linearLayout = (LinearLayout) gridLayoutManager.getChildAt(i);
            int color = position == i ? Color.rgb(239,130,0) : Color.rgb(159,159,159);
            linearLayout.getChildAt(0).setBackgroundColor(color);
        }
    }
}

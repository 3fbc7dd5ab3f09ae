/*
 * Looks up the parking fee owed by a car in the selected village and records a cash payment for
 * it. The plate is typed into a province-code field and a number field through a custom keyboard
 * dialog, while the system keyboard is suppressed. Focus decides which field each key edits. A
 * query stores the result in `carInfo`, fills the result panel and enables the collect button,
 * which opens a confirm dialog. Confirming posts the payment and opens the fee list. The village
 * defaults to the first village in the login info, and a chooser opens only when there is more
 * than one.
 */
package com.torvavel.cdservice.ui.activity.park;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.CarportInforBean;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.views.RoundRectDrawable;
import com.torvavel.cdservice.ui.views.dialog.ChooseVillageDialog;
import com.torvavel.cdservice.ui.views.dialog.CollectFeesConfirmDialog;
import com.torvavel.cdservice.ui.views.dialog.keyboard.IKeyboardListener;
import com.torvavel.cdservice.ui.views.dialog.keyboard.KeyBoardDialogFragment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * The three `IKeyboardListener` callbacks edit whichever plate field currently has focus.
 */
public class ParkCollectFeesActivity extends BaseActivity implements IKeyboardListener {
  @BindView(R.id.but_query) Button butQuery;
  @BindView(R.id.et_provinceCode) EditText etProvinceCode;
  @BindView(R.id.et_plate_number) EditText etPlateNumber;
  @BindView(R.id.tv_amount_to_be_paid) TextView tvAmountToBePaid;
  @BindView(R.id.tv_come_on_time) TextView tvComeOnTime;
  @BindView(R.id.but_collect_fees) Button butCollectFees;
  @BindView(R.id.ll_village_name) LinearLayout llVillageName;
  @BindView(R.id.tv_village_name) TextView tvVillageName;
  @BindView(R.id.tv_top_right) TextView tvTopRight;
  @BindView(R.id.tv_duration) TextView tvDuration;
  @BindView(R.id.tv_parking_fee) TextView tvParkingFee;
  @BindView(R.id.tv_already_pay_fees) TextView tvAlreadyPayFees;
  @BindView(R.id.tv_refund) TextView tvRefund;
  /**
   * This panel and `ll_Initial` are toggled together, so only one is visible at a time.
   */
  @BindView(R.id.ll_success) LinearLayout ll_success;
  @BindView(R.id.ll_Initial) LinearLayout ll_Initial;
  @BindView(R.id.title_tv_back) TextView titleTvBack;

  /**
   * Taken from the login info in `initData`; entry 0 supplies the default village.
   */
  private List<LoginJsonBean.Village> villages;
  private String villageId; //小区的id
  private String villageName; //小区名称
  /**
   * Holds the last successful query result; while it is null the confirm dialog refuses to open.
   */
  private CarportInforBean carInfo;
  private CollectFeesConfirmDialog confirmDialog;
  private ChooseVillageDialog villageDialog;
  // 自定义键盘工具类
  private KeyBoardDialogFragment keyboardDialog;

  @Override
  protected int getContentRes() {
    return R.layout.activity_park_collect_fees;
  }

  /**
   * `but_collect_fees` is not in this list; its listener is attached only after a successful
   * query.
   */
  @OnClick({
       R.id.ll_village_name,
          R.id.tv_top_right,
          R.id.but_query,
  })

  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.but_query:
        //查询费用
        ll_Initial.setVisibility(View.VISIBLE);
        ll_success.setVisibility(View.GONE);
        queryFees();
        break;



      case R.id.ll_village_name: // 选择小区
        chooseVillage();
        break;



      case R.id.tv_top_right: // 收费记录查询
        Intent intent = new Intent();
        intent.setClass(this, CollectFeesListActivity.class);
        startActivity(intent);

        break;
    }
  }


  // 初始键盘 添加到软件布局
  private void showKeyboard(int keyboardType) {
    // The `keyboardType` argument only matters when the dialog is created; afterwards the focus
    // listeners switch the type.
    if (keyboardDialog != null && keyboardDialog.getDialog() != null) {
      if (!keyboardDialog.getDialog().isShowing()) {
        keyboardDialog.getDialog().show();
      }
    } else {
      createKeyboard(keyboardType);
    }
  }

  // 创建 自定义软键盘
  private void createKeyboard(int keyboardType) {
    // Removes any fragment already holding the tag so a second keyboard dialog is not stacked on
    // the first.
    FragmentTransaction ft = getFragmentManager().beginTransaction();
    Fragment prev = getFragmentManager().findFragmentByTag("keyboardDialog");
    if (prev != null) {
      ft.remove(prev);
    }
    keyboardDialog = KeyBoardDialogFragment.newInstance(keyboardType); // 1=车牌识别码区域 2=车牌号码区域
    keyboardDialog.show(ft, "keyboardDialog");
  }

  private void chooseVillage(){
    // With no village list, or only one village, there is nothing to choose, so the dialog does
    // not open.
    if (villages == null || villages.size() <= 1) return;
    // The dialog is built once, so its entries reflect `villages` as it was on the first open.
    if (villageDialog == null) {
      List<ChooseVillageDialog.VillageInfor> infors = new ArrayList<>();
      for (int i = 0; i < villages.size(); i++) {
        LoginJsonBean.Village village = villages.get(i);
        // The village ID becomes a string code here, and the selection callback copies it back
        // into `villageId`.
        infors.add(ChooseVillageDialog.newVillageInfor(village.getVillageName(), village.getVillageID() + ""));
      }
      villageDialog = new ChooseVillageDialog(this, infors);
      villageDialog.setTitle("请选择项目");
      villageDialog.setCallback(new ChooseVillageDialog.ChooseVillageCallbark() {
        @Override public void onVillageSelected(int index, List<ChooseVillageDialog.VillageInfor> infors) {
          ChooseVillageDialog.VillageInfor infor = infors.get(index);
          villageName = infor.name;
          // The next `queryFees` and `collectFees` send this id.
          villageId = infor.code;
          tvVillageName.setText(villageName);
        }
      });
    }
    villageDialog.show();
  }


  //自定义对话框(2)
  private void showCollectConfirmDialog() {
    if (carInfo == null) return;
    // Built once; confirming calls `collectFees`, which relies on `carInfo` having been checked
    // just above.
    if (confirmDialog == null) {
      confirmDialog = new CollectFeesConfirmDialog(ParkCollectFeesActivity.this);
      confirmDialog.setCallback(new CollectFeesConfirmDialog.OnConfirmCallbark() {
        @Override public void onConfirm() {
          collectFees();
        }
      });
    }
    confirmDialog.show();
  }

  private void disableSoftKeyboard() {
    // Hides the system keyboard at window level.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    Method method;
    try {
      // `setShowSoftInputOnFocus` is called by reflection on both fields; if that fails, the
      // exception is printed and the fields keep their default behaviour.
      method = EditText.class.getMethod("setShowSoftInputOnFocus", new Class[] { Boolean.TYPE });
      method.setAccessible(true);
      method.invoke(etProvinceCode, new Object[] { Boolean.FALSE });
      method.invoke(etPlateNumber, new Object[] { Boolean.FALSE });
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void queryFees() {
    if (keyboardDialog != null && keyboardDialog.getDialog() != null &&
        keyboardDialog.getDialog().isShowing()) { // 隐藏键盘
      keyboardDialog.getDialog().dismiss();
    }

    String provinceCode = etProvinceCode.getText().toString();
    String plateNumber = etPlateNumber.getText().toString();
    // Both parts are required; if either is empty a toast is shown and no request is sent.
    if (TextUtils.isEmpty(provinceCode) || TextUtils.isEmpty(plateNumber)){
      Toast.makeText(this, "请输入车牌号", Toast.LENGTH_SHORT).show();
      return;
    }
    showLoadingDialog();

    // For example, "A" and "12345" produce "A12345".
    String carNumber = provinceCode + plateNumber;//组合车牌
    RequestAction.getInstance().getCarportInfo(villageId, carNumber, new IBusinessHandle<CarportInforBean>() {
      @Override public void onSuccess(CarportInforBean carportInforBean) {
        dismissLoadingDialog();
        // A null result leaves the initial panel that the click handler already showed.
        if (carportInforBean == null) return;
        ll_Initial.setVisibility(View.GONE);
        ll_success.setVisibility(View.VISIBLE);

        carInfo = carportInforBean;
        // Values are shown as returned, prefixed with a currency sign for the amount due.
        tvAmountToBePaid.setText("￥" + carInfo.getPay_money());
        tvComeOnTime.setText("" + carInfo.getStart_time());
        tvDuration.setText("" + carInfo.getPark_time());
        tvParkingFee.setText("" + carInfo.getPark_money());
        tvAlreadyPayFees.setText("" + carInfo.getAdv_money());
        tvRefund.setText("" + carInfo.getRet_money());
        // The button only gets its background and click handler here, after a result exists.
        butCollectFees.setBackgroundDrawable(new RoundRectDrawable(Color.rgb(239, 130, 0), 10.0F));
        butCollectFees.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            showCollectConfirmDialog();
          }
        });
      }

      @Override public void onError(Request request, ResponseException resException) {
        // A failure restores the initial panel without showing a message.
        ll_Initial.setVisibility(View.VISIBLE);
        ll_success.setVisibility(View.GONE);

        dismissLoadingDialog();
      }
    });
  }

  private void setFocusListeners() {
    etProvinceCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        // `keyboardDialog` is null before the first touch, and that touch creates the dialog with
        // the matching type.
        if (keyboardDialog != null && hasFocus) {
          keyboardDialog.switchKeyboardType(1);
        }
      }
    });
    etPlateNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
      @Override public void onFocusChange(View v, boolean hasFocus) {
        if (keyboardDialog != null && hasFocus) {
          keyboardDialog.switchKeyboardType(2);
        }
      }
    });
    etProvinceCode.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the `EditText` still handle the touch, so it gains focus and places
        // the cursor.
        showKeyboard(1);
        return false;
      }
    });
    etPlateNumber.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        showKeyboard(2);
        return false;
      }
    });
  }



  private void initData() {
    // Assumes the login info lists at least one village, since entry 0 is read without a check.
    villages = ZJHPropertyApplication.getInstance().getLoginInfo().getVillage();
    villageName = villages.get(0).getVillageName();
    villageId = villages.get(0).getVillageID() + "";
    tvVillageName.setText(villageName);
  }

  private void initListener() {
    titleTvBack.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        finish();
      }
    });
  }

  /**
   * carInfo must be non-null. It is only reached through showCollectConfirmDialog, which returns early
   * when carInfo is null. Every value is sent as a string.
   */
  private void collectFees() {
    String parkId = carInfo.getPark_id();//停车id
    String carId = carInfo.getCar_id();//车辆id
    String parkType = carInfo.getPark_type() + "";//停车类别
    String starttime = carInfo.getStart_time() + "";//停车开始时间
    String parkTime  = carInfo.getPark_time() + "";//停车时间
    String payMoney = carInfo.getPay_money() + ""; //待支付的费用
    // The payment method is always sent as cash.
    String paid = "cash";
    RequestAction.getInstance().postParkingPayment(parkId, carId, villageId, parkType, starttime,
        parkTime, payMoney, paid, new IBusinessHandle() {
          @Override public void onSuccess(Object o) {
            Intent intent = new Intent();
            intent.setClass(ParkCollectFeesActivity.this, CollectFeesListActivity.class);
            startActivity(intent);
            // `confirmDialog` is non-null here because this call only comes from its own confirm
            // callback.
            confirmDialog.dismiss();
          }

          @Override public void onError(Request request, ResponseException resException) {
            // On error the server message is shown and the confirm dialog stays open.
            Toast.makeText(ParkCollectFeesActivity.this, resException.getMessage(), Toast.LENGTH_SHORT).show();
          }
        });
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Views must be bound first, because `initData` and the listener setup write to bound fields.
    ButterKnife.bind(this);
    initData();
    initListener();
    disableSoftKeyboard();
    setFocusListeners();
  }

  /**
   * Same dismiss check as in `queryFees`, guarding against a dialog that was never created or is
   * already hidden.
   */
  @Override public void onHideKeyboard() {
    if (keyboardDialog != null && keyboardDialog.getDialog() != null &&
        keyboardDialog.getDialog().isShowing()) { // 隐藏键盘
      keyboardDialog.getDialog().dismiss();
    }
  }

  /**
   * The province field takes one key, replacing its text, then focus moves to the number field
   * with the cursor at its end. The number field inserts at the cursor: "123" with the cursor at 1
   * plus "X" gives "1X23".
   */
  @Override public void onInputKey(String key) {
    boolean isViewProvinceCode = etProvinceCode.hasFocus(),
        isViewPlateNumber = etPlateNumber.hasFocus();
    if (isViewProvinceCode) { // 车牌识别码区域被点击了
      etProvinceCode.setText(key);
      etPlateNumber.requestFocus();
      etPlateNumber.setSelection(etPlateNumber.getText().length());
    } else if (isViewPlateNumber) { // 车牌号区域被点击了
      Editable edit = etPlateNumber.getText();
      int start = etPlateNumber.getSelectionStart();
      edit.insert(start, key);
    }
  }

  /**
   * Delete clears the province field entirely; in the number field it removes the character before
   * the cursor ("1X23" at 2 becomes "123"), and at position 0 it moves back to the province field
   * and clears it.
   */
  @Override public void onDeleteKey() {
    if (etProvinceCode.hasFocus()) {
      etProvinceCode.setText("");
    } else if (etPlateNumber.hasFocus()) {
      int index = etPlateNumber.getSelectionStart(); // 获取Edittext光标所在位置
      if (index > 0) {
        etPlateNumber.getText().delete(index - 1, index); // 删除光标前一个字符
      } else {
        etProvinceCode.requestFocus();
        etProvinceCode.setText("");
      }
    }
  }
}

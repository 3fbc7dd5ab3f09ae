/*
 * Lets staff record a household water or electricity meter reading for one house. The steps run in
 * order. Tapping the building row starts a house picker for a result; its reply sets houseId,
 * clears the form and loads the months available for that house. Tapping the month row offers
 * those months in a bottom popup, and picking one loads the meter's previous reading into the
 * form. Confirming validates the input and posts the new value. smType comes from the launching
 * intent, and the state shared across these steps lives in houseId, readingId, monthList and the
 * month row's text, which doubles as the selected month.
 */
package com.torvavel.cdservice.ui.activity.meterreading;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.MeterReadBean;
import com.torvavel.cdservice.entity.bridge.MeterReadMonthBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.ui.activity.conventionfee.ConventionFeeActivivy;
import com.torvavel.cdservice.ui.views.LeftTextRightTextView;
import com.torvavel.cdservice.utils.AndroidUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

public class HouseHoldTableActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.house_hold_table_build)
    LeftTextRightTextView mHouseHoldTableBuild;
    @BindView(R.id.house_hold_table_custom_name)
    LeftTextRightTextView mHouseHoldTableCustomName;
    @BindView(R.id.house_hold_table_no)
    LeftTextRightTextView mHouseHoldTableNo;
    @BindView(R.id.house_hold_table_last_reading)
    LeftTextRightTextView mHouseHoldTableLastReading;
    @BindView(R.id.house_hold_table_change)
    LeftTextRightTextView mHouseHoldTableChange;
    @BindView(R.id.house_hold_table_now_reading)
    LeftTextRightTextView mHouseHoldTableNowReading;
    @BindView(R.id.house_hold_table_last_people)
    LeftTextRightTextView mHouseHoldTableLastPeople;
    @BindView(R.id.house_hold_table_last_date)
    LeftTextRightTextView mHouseHoldTableLastDate;
    @BindView(R.id.house_hold_table_now_people)
    LeftTextRightTextView mHouseHoldTableNowPeople;
    @BindView(R.id.house_hold_table_now_data)
    LeftTextRightTextView mHouseHoldTableNowData;
    //确认提交
    @BindView(R.id.tv_house_hold_confirm)
    TextView mTvHouseHoldConfirm;
    @BindView(R.id.house_hold_table_village)
    LeftTextRightTextView mHouseHoldTableVillage;
    @BindView(R.id.house_hold_table_mouth)
    LeftTextRightTextView mHouseHoldTableMouth;

    /**
     * Set only from the picker result; 0 means no house has been chosen yet, which submitReading
     * rejects.
     */
    private int houseId;
    /**
     * 1 for water and 2 for electricity, as sent by MeterReadingActivity; stays 1 when the extra
     * is absent.
     */
    private int smType = 1;
    /**
     * Id of the record loaded by loadMeterReading; zeroed when the house changes and sent along
     * with the posted reading.
     */
    private int readingId;
    /**
     * Filled by loadMonthList and read by showMonthPopup; while it is empty the popup shows a
     * toast instead of opening.
     */
    private List<MeterReadMonthBean> monthList = new ArrayList<>();


    @Override
    protected int getContentRes() {
        return R.layout.activity_house_hold_table;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The title text is left empty here; initView replaces it according to smType.
        mTitleBuilder.buildWithText("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    /**
     * Copies the loaded record's fields into the right-hand text of each row; the current-reading
     * input is not touched.
     */
    private void fillMeterData(MeterReadBean data) {
        mHouseHoldTableCustomName.setRightText(data.getCustomer());
        mHouseHoldTableNo.setRightText(data.getMeter_code());
        mHouseHoldTableLastReading.setRightText(data.getLast_reading());
        mHouseHoldTableLastPeople.setRightText(data.getLast_staff());
        mHouseHoldTableLastDate.setRightText(data.getLast_reading_time());
        mHouseHoldTableNowPeople.setRightText(data.getThis_staff());
        mHouseHoldTableNowData.setRightText(data.getThis_reading_time());
    }

    /**
     * Puts the month row back to its grey placeholder prompt and blanks the loaded fields, so
     * nothing from the previous house stays on screen or in readingId. submitReading compares
     * against this same placeholder text to detect that no month was chosen.
     */
    private void resetMeterFields(){
        readingId = 0;
        mHouseHoldTableMouth.setRightText("请选择月份");
        mHouseHoldTableMouth.setRightTextColor(ContextCompat.getColor(HouseHoldTableActivity.this, R.color.color_BBBBBB));
        mHouseHoldTableCustomName.setRightText("");
        mHouseHoldTableNo.setRightText("");
        mHouseHoldTableLastReading.setRightText("");
        mHouseHoldTableLastPeople.setRightText("");
        mHouseHoldTableLastDate.setRightText("");
        mHouseHoldTableNowPeople.setRightText("");
        mHouseHoldTableNowData.setRightText("");
    }

    /**
     * Sends the month exactly as the month row shows it, so this is only called after a month
     * option has set that text. A null result leaves the form and readingId unchanged; an error
     * just closes the dialog.
     */
    private void loadMeterReading(){
        showLoadingDialog();
        String month = mHouseHoldTableMouth.getRightText();
        RequestAction.getInstance().getCottageMeterReadings(houseId, smType, month, new IBusinessHandle<MeterReadBean>() {
            @Override
            public void onSuccess(MeterReadBean meterReadBean) {
                dismissLoadingDialog();
                if (meterReadBean == null)
                    return;
                readingId = meterReadBean.getR_id();
                fillMeterData(meterReadBean);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Replaces monthList in place with the months the server offers for this house and meter type;
     * a null result or an error leaves the old list.
     */
    private void loadMonthList(){
        showLoadingDialog();
        RequestAction.getInstance().getMeterReadMonthsByCottage(houseId, smType, new IBusinessHandle<List<MeterReadMonthBean>>() {
            @Override
            public void onSuccess(List<MeterReadMonthBean> meterReadMonthBeen) {
                dismissLoadingDialog();
                if (meterReadMonthBeen == null)
                    return;
                monthList.clear();
                monthList.addAll(meterReadMonthBeen);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Reuses a two-option popup layout for months. With one month only the second option is shown
     * and holds it; with two months they fill both options in order; with none a toast is shown
     * and no popup opens.
     */
    private void showMonthPopup() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.popup_window_select_photo, null);
        final TextView firstMonthOption = (TextView) contentView.findViewById(R.id.tv_camera);
        final TextView secondMonthOption = (TextView) contentView.findViewById(R.id.tv_choose_file);
        TextView cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        if (monthList.size() == 0) {
            ToastUtils.showToast("该项目获取不到抄表月份信息，请联系管理员！");
            return;
        } else if (monthList.size() == 1) {
            firstMonthOption.setVisibility(View.GONE);
            secondMonthOption.setText(monthList.get(0).getMonth());
        } else if (monthList.size() == 2) {
            firstMonthOption.setText(monthList.get(0).getMonth());
            secondMonthOption.setText(monthList.get(1).getMonth());
        }
        // The last argument makes the popup focusable, so it receives touches and the Back key.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        //这个属性是用来设置popwindow中的可点击的控件，比如说button之类的可以点击的控件，不设置这个属性为true的话
        //那么可以点击的控件都不能点击（包括listview之类的）！！
        popupWindow.setTouchable(true);
        //点击弹框外部时弹框消失
        popupWindow.setOutsideTouchable(true);
        // A background drawable is what lets the outside-touch setting above dismiss the popup on
        // older platform levels.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.PopupWindowFilter);

        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Dims the activity window while the popup is open; the dismiss listener restores full
        // opacity however the popup closes.
        AndroidUtils.setWindowAlpha(HouseHoldTableActivity.this, 0.5f);
        popupWindow.setOnDismissListener(new poponDismissListener());
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        firstMonthOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The trimmed option text becomes the month label, later sent as the month by
                // loadMeterReading and submitReading; the darker colour marks it as a real choice.
                mHouseHoldTableMouth.setRightText(firstMonthOption.getText().toString().trim());
                mHouseHoldTableMouth.setRightTextColor(ContextCompat.getColor(HouseHoldTableActivity.this, R.color.color_313131));
                loadMeterReading();
            }
        });
        secondMonthOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                mHouseHoldTableMouth.setRightText(secondMonthOption.getText().toString().trim());
                mHouseHoldTableMouth.setRightTextColor(ContextCompat.getColor(HouseHoldTableActivity.this, R.color.color_313131));
                loadMeterReading();
            }
        });

    }


    /**
     * Checks that a house is chosen, a value is entered and a month is picked before posting. The
     * month sent is whatever the month label shows.
     */
    private void submitReading(){
        if (houseId == 0) {
            ToastUtils.showToast("请先选择楼栋房间号！");
            return;
        }
        if (TextUtils.isEmpty(mHouseHoldTableNowReading.getRightEdit())){
            ToastUtils.showToast("请输入当前表读数再提交");
            return;
        }
        float meter_reading;
        try {
            // Input such as "abc" throws NumberFormatException and gets the same prompt as empty
            // input; "12.5" becomes 12.5f.
            meter_reading = Float.valueOf(mHouseHoldTableNowReading.getRightEdit());
        } catch (NumberFormatException e) {
            ToastUtils.showToast("请输入当前表读数再提交");
            return;
        }
        String meter_month = mHouseHoldTableMouth.getRightText();
        // An unchosen month is detected by comparing against the placeholder, so this literal must
        // match the one resetMeterFields writes.
        if ("请选择月份".equals(meter_month)) {
            ToastUtils.showToast("请选择月份");
            return;
        }
        showLoadingDialog();
        // readingId is still 0 if no record was loaded for the chosen month. On success the screen
        // closes; on error the form stays open for another try.
        RequestAction.getInstance().postCottageMeterReading(houseId, readingId, meter_reading, meter_month, new IBusinessHandle<MeterReadBean>() {
            @Override
            public void onSuccess(MeterReadBean meterReadBean) {
                dismissLoadingDialog();
                ToastUtils.showToast("提交成功");
                finish();
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }

    private void initListener() {
        mHouseHoldTableBuild.setOnClickListener(this);
        mTvHouseHoldConfirm.setOnClickListener(this);
        mHouseHoldTableMouth.setOnClickListener(this);
    }

    private void initView() {
        mHouseHoldTableVillage.setRightText(UserService.getInstance().getVillageName());
        if (getIntent() != null) {
            smType = getIntent().getIntExtra("sm_type", 1);
        }
        // Any other smType value leaves the title empty.
        if (smType == 1) {//水表
            mTitleBuilder.setCenterTextOnly("户水表抄表");
        } else if (smType == 2) {//电表
            mTitleBuilder.setCenterTextOnly("户电表抄表");
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the current house and form unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 100:
                String address = data.getStringExtra("address");
                // The picker returns house_id as a string extra, which is parsed to an int here.
                houseId = Integer.valueOf(data.getStringExtra("house_id"));
                mHouseHoldTableBuild.setRightText(address);
                mHouseHoldTableBuild.setRightTextColor(ContextCompat.getColor(HouseHoldTableActivity.this, R.color.color_313131));
                // The form is cleared before the new house's months are loaded, and readingId is
                // zeroed so that a reading is not posted against the previous house's record.
                resetMeterFields();
                loadMonthList();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.house_hold_table_build:
                // Request code 100 ties this launch to the matching case in onActivityResult;
                // needResult and village_id are extras for ConventionFeeActivivy.
                intent = new Intent(this, ConventionFeeActivivy.class);
                intent.putExtra("needResult",true);
                intent.putExtra("village_id", UserService.getInstance().getVillageId());
                startActivityForResult(intent, 100);
                break;
            case R.id.house_hold_table_mouth:
                showMonthPopup();
                break;
            case R.id.tv_house_hold_confirm:
                submitReading();
                break;
        }
    }

    /**
     * Sets the window alpha changed in showMonthPopup back to 1.0 on every dismissal, whether by
     * cancel, an option or an outside touch.
     */
    private class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            AndroidUtils.setWindowAlpha(HouseHoldTableActivity.this, 1.0f);
        }
    }

}

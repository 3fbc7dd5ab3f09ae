/*
 * Lets staff record a building's total water or electricity meter reading for a chosen month. The
 * meter type comes from the launching intent. Picking a building through BuildChooseActivity
 * (request code 101) clears the form, stores buildId and fetches that building's months into
 * monthList. Choosing a month from the bottom popup fetches that month's reading, which fills the
 * display rows and sets smId. Submitting checks that a building, a numeric reading and a month are
 * present, posts them with smId, and closes the screen on success, so the steps only work in that
 * order because each reads state the previous one stored.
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
import com.torvavel.cdservice.ui.views.LeftTextRightTextView;
import com.torvavel.cdservice.utils.AndroidUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Every server call shows the loading dialog first and dismisses it in both onSuccess and onError.
 * An error therefore only closes the dialog, with no message from this class, and leaves the form
 * as it was.
 */
public class TotalTableActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.total_table_build)
    LeftTextRightTextView mTotalTableBuild;
    @BindView(R.id.total_table_no)
    LeftTextRightTextView mTotalTableNo;
    @BindView(R.id.total_table_last_reading)
    LeftTextRightTextView mTotalTableLastReading;
    @BindView(R.id.total_table_now_reading)
    LeftTextRightTextView mTotalTableNowReading;
    @BindView(R.id.total_table_diff)
    LeftTextRightTextView mTotalTableDiff;
    @BindView(R.id.total_table_last_people)
    LeftTextRightTextView mTotalTableLastPeople;
    @BindView(R.id.total_table_last_date)
    LeftTextRightTextView mTotalTableLastDate;
    @BindView(R.id.total_table_now_people)
    LeftTextRightTextView mTotalTableNowPeople;
    @BindView(R.id.total_table_now_data)
    LeftTextRightTextView mTotalTableNowData;
    @BindView(R.id.tv_total_table_confirm)
    TextView mTvTotalTableConfirm;
    @BindView(R.id.total_table_village)
    LeftTextRightTextView mTotalTableVillage;
    @BindView(R.id.total_table_mouth)
    LeftTextRightTextView mTotalTableMouth;

    /**
     * Building chosen in BuildChooseActivity; 0 until one is picked or when the result lacks
     * build_id, and submitReading treats 0 as no building selected.
     */
    private int buildId;
    /**
     * Meter record id taken from getMeterReadings and sent back by postMeterReading. It is reset
     * to 0 whenever the building changes, so an id from the previous building is never posted for
     * the new one.
     */
    private int smId;
    private int smType = 1; // 仪表分类(1.水表 2.电表)不传默认为1
    /**
     * Months offered for the current building, replaced as a whole by loadMonths. showMonthPopup
     * only reads it, so it stays empty until that request succeeds.
     */
    private List<MeterReadMonthBean> monthList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // initView and initListener use the bound views, so they must run after ButterKnife.bind.
        initView();
        initListener();
    }

    private void initListener() {
        mTotalTableBuild.setOnClickListener(this);
        mTvTotalTableConfirm.setOnClickListener(this);
        mTotalTableMouth.setOnClickListener(this);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_total_table;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The title starts with an empty caption; initView replaces it with the water or
        // electricity caption once smType is read.
        mTitleBuilder.buildWithText("");
    }

    private void initView() {
        mTotalTableVillage.setRightText(UserService.getInstance().getVillageName());

        // A missing sm_type extra keeps the default 1. Any value other than 1 or 2 leaves the
        // caption unchanged.
        if (getIntent() != null) {
            smType = getIntent().getIntExtra("sm_type", 1);
        }

        if (smType == 1)
            mTitleBuilder.setCenterTextOnly("总水表抄表");
        else if (smType == 2)
            mTitleBuilder.setCenterTextOnly("总电表抄表");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so backing out of the building picker keeps the current
        // building, its months and its form.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 101:
                String buildName = data.getStringExtra("build_name");
                // The form is cleared and smId reset before the new buildId is stored, so no
                // reading or record id from the previous building survives; loadMonths then
                // refills monthList for the new building.
                clearReadingInfo();
                smId = 0;
                buildId = data.getIntExtra("build_id", 0);
                mTotalTableBuild.setRightText(buildName);
                mTotalTableBuild.setRightTextColor(ContextCompat.getColor(TotalTableActivity.this, R.color.color_313131));
                loadMonths();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.total_table_build:
                // Request code 101 is the one matched in onActivityResult.
                Intent intent = new Intent(this, BuildChooseActivity.class);
                startActivityForResult(intent, 101);
                break;
            case R.id.tv_total_table_confirm:
                submitReading();
                break;
            case R.id.total_table_mouth:
                showMonthPopup();
                break;
            default:
                break;
        }
    }

    /**
     * Reuses the photo-picker popup layout, treating its two option rows as month choices. With
     * one month the first row is hidden and the month goes in the second; with two they appear in
     * list order. An empty list shows a toast and opens nothing.
     */
    private void showMonthPopup() {
        View contentView = LayoutInflater.from(TotalTableActivity.this).inflate(R.layout.popup_window_select_photo, null);
        final TextView firstMonthOption = contentView.findViewById(R.id.tv_camera);
        final TextView secondMonthOption = contentView.findViewById(R.id.tv_choose_file);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);

        if (monthList.size() == 0) {
            ToastUtils.showToast("该项目获取不到抄表月份信息，请联系管理员！");
            return;
        } else if (monthList.size() == 1) {
            firstMonthOption.setVisibility(View.GONE);
            secondMonthOption.setText(monthList.get(0).getMonth());
        } else if (monthList.size() == 2){
            firstMonthOption.setText(monthList.get(0).getMonth());
            secondMonthOption.setText(monthList.get(1).getMonth());
        }

        // The last argument makes the popup focusable, so together with the background drawable it
        // closes on an outside touch. The window is dimmed to 0.5 alpha while it shows, and
        // poponDismissListener restores it on every dismissal, including cancel and month picks.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        //设置可以点击返回键退出
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setAnimationStyle(R.style.PopupWindowFilter);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        AndroidUtils.setWindowAlpha(TotalTableActivity.this, 0.5f);
        popupWindow.setOnDismissListener(new poponDismissListener());
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        firstMonthOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // The month is read back from the row's own text, so the value shown in the month
                // row is exactly what loadMeterReading sends.
                mTotalTableMouth.setRightText(firstMonthOption.getText().toString().trim());
                mTotalTableMouth.setRightTextColor(ContextCompat.getColor(TotalTableActivity.this, R.color.color_313131));
                loadMeterReading();
            }
        });

        secondMonthOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                mTotalTableMouth.setRightText(secondMonthOption.getText().toString().trim());
                mTotalTableMouth.setRightTextColor(ContextCompat.getColor(TotalTableActivity.this, R.color.color_313131));
                loadMeterReading();
            }
        });

    }

    /**
     * Fetches the reading for buildId, smType and the month text currently shown in the month row.
     * A null result leaves smId and the display rows as they were; otherwise smId is stored for
     * submitReading and the rows are filled.
     */
    private void loadMeterReading() {
        showLoadingDialog();
        String month = mTotalTableMouth.getRightText();
        RequestAction.getInstance().getMeterReadings(buildId, smType, month, new IBusinessHandle<MeterReadBean>() {
            @Override
            public void onSuccess(MeterReadBean meterReadBean) {
                dismissLoadingDialog();
                if (meterReadBean == null) {
                    return;
                }

                smId = meterReadBean.getSm_id();
                showMeterData(meterReadBean);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Copies the bean's values into the display rows only. The current-reading input is not
     * touched, so a number the user already typed stays.
     */
    private void showMeterData(MeterReadBean meterReadBean) {
        mTotalTableNo.setRightText(meterReadBean.getMeter_code());
        mTotalTableLastReading.setRightText(meterReadBean.getLast_reading());
        mTotalTableDiff.setRightText(meterReadBean.getDifference_reading());

        mTotalTableLastPeople.setRightText(meterReadBean.getLast_staff());
        mTotalTableLastDate.setRightText(meterReadBean.getLast_reading_time());
        mTotalTableNowPeople.setRightText(meterReadBean.getThis_staff());
        mTotalTableNowData.setRightText(meterReadBean.getThis_reading_time());
    }

    /**
     * Checks run in the order building, reading, month; the first failure shows a toast and stops.
     * Example: input 12.5 parses to 12.5f and is posted, while 12,5 or a lone dot throws
     * NumberFormatException and gets the same toast as an empty field.
     */
    private void submitReading() {

        if (buildId == 0) {
            ToastUtils.showToast("请先选择楼栋号！");
            return;
        }

        if (TextUtils.isEmpty(mTotalTableNowReading.getRightEdit())) {
            ToastUtils.showToast("请输入当前表读数再提交");
            return;
        }

        float now_reading;
        try {
            now_reading = Float.valueOf(mTotalTableNowReading.getRightEdit());
        } catch (NumberFormatException e) {
            ToastUtils.showToast("请输入当前表读数再提交");
            return;
        }
        // The month row still holding the placeholder text written by clearReadingInfo means no
        // month has been chosen for this building.
        String month = mTotalTableMouth.getRightText();
        if ("请选择月份".equals(month)) {
            ToastUtils.showToast("请选择月份");
            return;
        }
        showLoadingDialog();

        // Posts the smId left by the last loadMeterReading together with the parsed reading and
        // month. Success closes the screen; an error only dismisses the dialog, so the user can
        // correct and submit again.
        RequestAction.getInstance().postMeterReading(buildId, smId, now_reading, month, new IBusinessHandle<MeterReadBean>() {
            @Override
            public void onSuccess(MeterReadBean sMeterReadBean) {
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

    /**
     * Replaces monthList with the months returned for buildId and smType. A null result or an
     * error leaves the list unchanged.
     */
    private void loadMonths() {
        showLoadingDialog();
        RequestAction.getInstance().getMonthMeterReads(buildId, smType, new IBusinessHandle<List<MeterReadMonthBean>>() {

            @Override
            public void onSuccess(List<MeterReadMonthBean> meterReadMonthBeans) {
                dismissLoadingDialog();
                if (meterReadMonthBeans == null) {
                    return;
                }

                monthList.clear();
                monthList.addAll(meterReadMonthBeans);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
            }
        });
    }

    /**
     * Resets the month row to its grey placeholder, which submitReading tests for, and blanks
     * every display row. The typed current reading is left as it is.
     */
    private void clearReadingInfo() {
        mTotalTableMouth.setRightText("请选择月份");
        mTotalTableMouth.setRightTextColor(ContextCompat.getColor(TotalTableActivity.this, R.color.color_BBBBBB));
        mTotalTableNo.setRightText("");
        mTotalTableLastReading.setRightText("");
        mTotalTableDiff.setRightText("");

        mTotalTableLastPeople.setRightText("");
        mTotalTableLastDate.setRightText("");
        mTotalTableNowPeople.setRightText("");
        mTotalTableNowData.setRightText("");
    }

    /**
     * Restores full window alpha after any dismissal, undoing the 0.5 dim applied when the popup
     * opens.
     */
    private class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            AndroidUtils.setWindowAlpha(TotalTableActivity.this, 1.0f);
        }
    }


}

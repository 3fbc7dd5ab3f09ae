/*
 * Collects the choices needed to create and assign a work order, adds them to the data passed in
 * from the previous screen, and posts them as a form. onCreate binds the views and loads the order
 * configuration for the village. If that load succeeds, the config fills the service type list,
 * the worker list and the two level radio groups. If it fails, the loading layout offers a retry
 * that runs the load again. Clicks go to pickers that set the selected fields and bookTime;
 * submitWorksheet checks those fields in order, sends them with the passed-in image paths, and on
 * success opens MainActivity and finishes. The detail service can only be picked after a service
 * type, because its choices come from the chosen type.
 */
package com.torvavel.cdservice.ui.activity.worksheet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.WorkOrderConfigBean;
import com.torvavel.cdservice.entity.bridge.WorkOrderConfigBean.ServiceTypeBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.ui.fragments.RepairCalendarFragment;
import com.torvavel.cdservice.ui.views.LoadingLayout;
import com.torvavel.cdservice.ui.views.dialog.CustomListDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.ICustomDialogListener;
import com.torvavel.cdservice.utils.CrashFilter;
import com.torvavel.cdservice.utils.TimeUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 创建及分配工单
 */
public class WorksheetAllocateActivity extends BaseActivity {
    /**
     * These fields are assigned directly by WorksheetAllocateActivity_ViewBinding when
     * ButterKnife.bind runs in initView, so they cannot be private.
     */
    @BindView(R.id.tv_worksheet_type)
    TextView mWorksheetType;
    @BindView(R.id.tv_service_type)
    TextView mServiceType;
    @BindView(R.id.tv_service_detail)
    TextView mServiceDetail;
    @BindView(R.id.et_money_number)
    EditText mMoneyNumber;
    @BindView(R.id.rb_set_estimated_price)
    RadioButton mSetEstimatedPrice;
    @BindView(R.id.rg_urgency_radio_group)
    RadioGroup mUrgencyRadioGroup;
    @BindView(R.id.rg_serious_radio_group)
    RadioGroup mSeriousRadioGroup;
    @BindView(R.id.tv_select_time)
    TextView mSelectTime;
    @BindView(R.id.tv_select_person)
    TextView mSelectPerson;
    @BindView(R.id.btn_create_worksheet)
    Button mCreateWorksheet;
    @BindView(R.id.ll_loading_layout)
    LoadingLayout mLoadingLayout;
    @BindView(R.id.ll_estimated_price_layout)
    LinearLayout mEstimatedPriceLayout;

    /** 设置预估价 */
    private boolean estimatedPriceChecked = false;
    /** 上个界面传过来的数据 */
    private CreateWorksheetBean worksheetBean;
    /** 服务类型 */
    private List<ServiceTypeBean> serviceTypes;
    /** 选中的服务类型 */
    private ServiceTypeBean selectedServiceType;
    /** 选中的服务详情 */
    private ServiceTypeBean.DetailServiceBean selectedDetailService;
    /** 上门时间 */
    private long bookTime;
    /** 可选负责人列表 */
    private ArrayList<WorkOrderConfigBean.WorkerInfoBean> workers = new ArrayList<>();
    /**
     * Set from the person picker result and sent as star_id; it is also handed back to the picker
     * as its default selection.
     */
    private WorkOrderConfigBean.WorkerInfoBean selectedWorker;

    /**
     * Every listed id reaches this method through the binding class's debounced listener; the
     * switch dispatches on the clicked view's id.
     */
    @OnClick({R.id.tv_service_type, R.id.tv_service_detail, R.id.tv_select_time, R.id.rb_set_estimated_price, R.id.tv_select_person, R.id.btn_create_worksheet})
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.tv_service_type:
                showServiceTypeDialog();
                break;
            case R.id.tv_service_detail:
                showDetailServiceDialog();
                break;
            case R.id.tv_select_time:
                showBookTimePicker();
                break;
            case R.id.rb_set_estimated_price:
                // The flag is flipped by hand and written back because a RadioButton outside a
                // group does not uncheck itself when tapped again; the first tap leaves it
                // checked, the second sets it unchecked.
                estimatedPriceChecked = !estimatedPriceChecked;
                mSetEstimatedPrice.setChecked(estimatedPriceChecked);
                break;
            case R.id.tv_select_person:
                openPersonPicker();
                break;
            case R.id.btn_create_worksheet:
                submitWorksheet();
                break;

        }
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_worksheet_allocate;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.worksheet_allocate);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 34 is the one openPersonPicker passes to startActivityForResult; any other
        // code goes to the base class.
        switch (requestCode) {
            case 34:
                // A cancelled picker keeps the previous worker selection and label.
                if (resultCode != RESULT_OK) {
                    break;
                }
                if (data == null) {
                    return;
                }
                selectedWorker = data.getParcelableExtra("selected_person");
                if (selectedWorker == null) {
                    return;
                }
                // Switching to text_color4 marks the row as filled, as the other pickers do for
                // their labels.
                mSelectPerson.setTextColor(ContextCompat.getColor(WorksheetAllocateActivity.this, R.color.text_color4));
                mSelectPerson.setText(selectedWorker.getTruename());
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initView() {
        ButterKnife.bind(this);
        // setFilters replaces any filters from the layout, leaving CrashFilter, built with 100000,
        // as the only one on the price field.
        InputFilter[] filters = {new CrashFilter(100000)};
        mMoneyNumber.setFilters(filters);
    }

    private void initData() {
        // Without the create_worksheet_bean extra no config loads, so the service type list stays
        // null and no order can be submitted.
        worksheetBean = getIntent().getParcelableExtra("create_worksheet_bean");
        if (worksheetBean == null) {
            return;
        }
        //获取工单配置信息，主要是服务类型、负责人、紧急级别和严重级别
        mLoadingLayout.showLoading();
        RequestAction.getInstance().getWorkOrderConfig(worksheetBean.getVillageId(), new IBusinessHandle<WorkOrderConfigBean>() {
            @Override
            public void onSuccess(WorkOrderConfigBean mData) {
                // The isFinishing checks stop the callback from touching views after the user has
                // left the screen.
                if (isFinishing()) {
                    return;
                }
                mLoadingLayout.showContent();
                serviceTypes = mData.getService_type();
                // The worker list is appended to rather than replaced, so it stays the same
                // instance that openPersonPicker sends to SelectPersonActivity.
                workers.addAll(mData.getStar_info());
                showUrgencyLevels(mData);
                showSeriousLevels(mData);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (isFinishing()) {
                    return;
                }
                mLoadingLayout.showError(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Retry simply runs initData again, which re-reads the intent extra and
                        // shows loading once more.
                        initData();
                    }
                });
            }

            @Override
            public void onAfter() {
            }
        });
    }

    private void showBookTimePicker() {
        RepairCalendarFragment fragment = RepairCalendarFragment.newInstance();
        fragment.setOnSelectTime(new RepairCalendarFragment.OnSelectTime() {
            @Override
            public void onCancel() {

            }

            @Override
            public void onSelectTime(long mTimestamp) {
                // bookTime keeps the raw timestamp; both this label and the submitted handle_time
                // go through TimeUtils.formatHourMinute.
                bookTime = mTimestamp;
                mSelectTime.setTextColor(ContextCompat.getColor(WorksheetAllocateActivity.this, R.color.text_color4));
                mSelectTime.setText(TimeUtils.formatHourMinute(mTimestamp));
            }
        });
        fragment.show(getSupportFragmentManager(), "calendar_tag");
    }

    private void showServiceTypeDialog() {
        // Before the config has loaded, or when it has no service types, tapping does nothing.
        if (serviceTypes != null && serviceTypes.size() > 0) {
            String[] mTitles = new String[serviceTypes.size()];
            // Titles are built in list order, so the position the dialog reports maps straight
            // back into serviceTypes.
            for (int i = 0; i < serviceTypes.size(); i++) {
                mTitles[i] = serviceTypes.get(i).getService_name();
            }
            CustomListDialogFragment.show(this, getString(R.string.please_select_service_type), mTitles, new ICustomDialogListener() {
                @Override
                public void onListItemSelected(String mValue, int mPosition) {
                    ServiceTypeBean serviceType = serviceTypes.get(mPosition);
                    if (serviceType == null) {
                        return;
                    }
                    // Picking the current type again returns early, so the detail choice already
                    // made is kept.
                    if (serviceType.equals(selectedServiceType)) {
                        return;
                    }
                    selectedServiceType = serviceType;
                    // A new type voids the old detail choice, which came from the previous type's
                    // list; the label goes back to its prompt in text_color8.
                    if (selectedDetailService != null) {
                        selectedDetailService = null;
                        mServiceDetail.setText(R.string.please_select_service_detail);
                        mServiceDetail.setTextColor(ContextCompat.getColor(WorksheetAllocateActivity.this, R.color.text_color8));
                    }
                    mServiceType.setText(selectedServiceType.getService_name());
                    mServiceType.setTextColor(ContextCompat.getColor(WorksheetAllocateActivity.this, R.color.text_color4));
                }
            });
        }
    }

    private void showDetailServiceDialog() {
        // Detail services come from the chosen type, so without one the user gets a prompt dialog
        // instead of a list.
        if (selectedServiceType == null) {
            showConfirmDialog(getResources().getString(R.string.tips), getResources().getString(R.string.please_select_service_type), null);
            return;
        }
        // Declared final so the listener indexes the same list the titles were built from.
        final List<ServiceTypeBean.DetailServiceBean> detailServices = selectedServiceType.getDetail_service();

        if (detailServices == null || detailServices.size() <= 0) {
            ToastUtils.showToast(R.string.no_service_type);
            return;
        }
        String[] mTitles = new String[detailServices.size()];
        for (int i = 0; i < detailServices.size(); i++) {
            mTitles[i] = detailServices.get(i).getService_name();
        }
        CustomListDialogFragment.show(this, getString(R.string.please_select_service_type), mTitles, new ICustomDialogListener() {
            @Override
            public void onListItemSelected(String mValue, int mPosition) {
                selectedDetailService = detailServices.get(mPosition);
                if (selectedDetailService == null) {
                    return;
                }
                mServiceDetail.setText(selectedDetailService.getService_name());
                mServiceDetail.setTextColor(ContextCompat.getColor(WorksheetAllocateActivity.this, R.color.text_color4));
                // The estimated price row is visible only for a detail with service_type 1, the
                // same condition that submitWorksheet uses for the price check and the
                // future_prices parameter.
                mEstimatedPriceLayout.setVisibility(selectedDetailService.getService_type() == 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Adds one radio button per serious level; a null or empty list leaves the group without
     * buttons, and then the serious check in submitWorksheet always fails.
     */
    private void showSeriousLevels(WorkOrderConfigBean mData) {
        List<WorkOrderConfigBean.LevelBean> serious_level = mData.getSerious_level();
        if (serious_level != null && serious_level.size() > 0) {
            for (WorkOrderConfigBean.LevelBean level : serious_level) {
                // The button is inflated against the group without being attached, so it gets the
                // group's layout params; addView then appends the buttons in list order.
                RadioButton mRadioButton = (RadioButton) LayoutInflater.from(WorksheetAllocateActivity.this).inflate(R.layout.view_radio_button_with_check, mSeriousRadioGroup, false);
                mRadioButton.setText(level.getName());
                mRadioButton.setId(level.getId());//ID和级别匹配，便于后面提交ID给后台
                mSeriousRadioGroup.addView(mRadioButton);
            }
        }
    }

    /**
     * Works like showSeriousLevels but for the urgency group.
     */
    private void showUrgencyLevels(WorkOrderConfigBean mData) {
        List<WorkOrderConfigBean.LevelBean> urgency_level = mData.getUrgency_level();
        if (urgency_level != null && urgency_level.size() > 0) {
            for (WorkOrderConfigBean.LevelBean mLevel : urgency_level) {
                RadioButton mRadioButton = (RadioButton) LayoutInflater.from(WorksheetAllocateActivity.this).inflate(R.layout.view_radio_button_with_check, mUrgencyRadioGroup, false);
                mRadioButton.setText(mLevel.getName());
                mRadioButton.setId(mLevel.getId());//ID和级别匹配，便于后面提交ID给后台
                mUrgencyRadioGroup.addView(mRadioButton);
            }
        }
    }

    private void openPersonPicker() {
        Intent mIntent = new Intent(WorksheetAllocateActivity.this, SelectPersonActivity.class);
        // The full worker list is sent on every open, plus the current choice when there is one;
        // the pick comes back in onActivityResult under code 34.
        mIntent.putParcelableArrayListExtra("person_list", workers);
        if (selectedWorker != null) {
            mIntent.putExtra("person_default", selectedWorker);
        }
        startActivityForResult(mIntent, 34);
    }

    /**
     * The checks run in screen order and stop at the first one that fails, so each tap shows a
     * single toast.
     */
    private void submitWorksheet() {
        if (selectedServiceType == null) {
            ToastUtils.showToast(R.string.please_select_service_type);
            return;
        }
        if (selectedDetailService == null) {
            ToastUtils.showToast(R.string.please_select_service_detail);
            return;
        }
        String mPrice = mMoneyNumber.getText().toString().trim();
        // With service_type 1, "", "0" or "-3" stop here, while "12.5" passes; other service types
        // skip the price check.
        if (selectedDetailService != null && selectedDetailService.getService_type() == 1 && (TextUtils.isEmpty(mPrice) || Float.parseFloat(mPrice) <= 0)) {
            ToastUtils.showToast(R.string.please_input_service_money_number);
            return;
        }
        // getCheckedRadioButtonId returns -1 when nothing is checked; a checked id is the level
        // id, because the buttons were created with level ids.
        if (mUrgencyRadioGroup.getCheckedRadioButtonId() < 0) {
            ToastUtils.showToast(R.string.please_select_urgency_level);
            return;
        }
        if (mSeriousRadioGroup.getCheckedRadioButtonId() < 0) {
            ToastUtils.showToast(R.string.please_select_serious_level);
            return;
        }
        // bookTime stays 0 until the calendar reports a time.
        if (bookTime <= 0) {
            ToastUtils.showToast(R.string.please_select_book_time);
            return;
        }
        if (selectedWorker == null) {
            ToastUtils.showToast(R.string.please_select_person_in_charge);
            return;
        }
        if (worksheetBean == null) {
            return;
        }
        // The dialog shown here is dismissed in onAfter.
        showSubmitDialog(R.string.submiting);
        Map<String, Object> mParam = new HashMap<>();
        mParam.put("village_id", worksheetBean.getVillageId());
        mParam.put("address", worksheetBean.getAddress());
        mParam.put("description", worksheetBean.getProblemDescription());
        mParam.put("service_id", selectedDetailService.getService_id());
        mParam.put("service_type", selectedDetailService.getService_type());
        // future_prices is sent only for service_type 1, the same condition that shows the price
        // row.
        if (selectedDetailService.getService_type() == 1) {
            mParam.put("future_prices", TextUtils.isEmpty(mPrice) ? "0" : mPrice);
        }
        // The level ids go to the server directly as the checked radio ids.
        mParam.put("urgency_level", mUrgencyRadioGroup.getCheckedRadioButtonId());
        mParam.put("serious_level", mSeriousRadioGroup.getCheckedRadioButtonId());
        mParam.put("star_id", selectedWorker.getStarID());
        mParam.put("handle_time", TimeUtils.formatHourMinute(bookTime));
        // The map is posted together with the image paths carried over from the previous screen.
        RequestAction.getInstance().postFormWithHeaderList(mParam, worksheetBean.getImagePaths(), new IBusinessHandle<String>() {

            @Override
            public void onSuccess(String mData) {
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent(WorksheetAllocateActivity.this, MainActivity.class);
                // On success MainActivity is started with intent_action 68, and this screen
                // closes.
                intent.putExtra("intent_action", 68);
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Request mRequest, ResponseException mException) {
            }

            @Override
            public void onAfter() {
                // When the activity is already finishing, for example after onSuccess called
                // finish(), the dismiss is skipped.
                if (isFinishing()) {
                    return;
                }
                dismissSubmitDialog();
            }
        });
    }
}

/*
 * Collects completion details for a work order and submits them: a description, an actual cost and
 * photos. initData reads the order from "work_order_bean", hides the cost fields for type "0", and
 * sets a timestamp watermark on the photo picker. onActivityResult feeds chosen or edited images
 * back into that picker. The confirm button checks the cost for type "1" orders and posts the form
 * with the image paths. On success it notifies the worksheet DAO and UserService, then finishes
 * with RESULT_OK.
 */
package com.torvavel.cdservice.ui.activity.worksheet;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.db.dao.WorksheetDao;
import com.torvavel.cdservice.entity.beans.WaterMarkBean;
import com.torvavel.cdservice.entity.beans.WorkOrderFinishBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.ui.views.PhotoSelectView;
import com.torvavel.cdservice.ui.views.imageselect.MultiSelectImageActivity;
import com.torvavel.cdservice.utils.CrashFilter;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * 工单完工提交信息界面
 */

public class WorkOrderCompleteConfirmActivity extends BaseActivity {

    @BindView(R.id.input_repair_cost)
    EditText mRepairCostInput;
    @BindView(R.id.tv_repair_cost_tips)
    TextView mRepairCostTips;
    @BindView(R.id.ll_repair_layout)
    LinearLayout mRepairCostLayout;
    @BindView(R.id.pv_repair_image_upload)
    PhotoSelectView mRepairImageUpload;
    @BindView(R.id.btn_work_order_confirm_done)
    Button mWorkOrderConfirmDone;
    @BindView(R.id.input_repair_description)
    EditText mDescriptionInput;

    /**
     * The order passed in by the caller; confirm returns early when it is null.
     */
    private WorkOrderFinishBean workOrder;

    @Override
    protected int getContentRes() {
        return R.layout.activity_work_order_complete_confirm;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.worksheet_completed);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must precede initData, because initData touches views that ButterKnife.bind
        // assigns.
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results, such as a cancelled picker, are dropped for every request code,
        // including codes that would otherwise go to super.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 130 returns a single image path in "image_url", which is appended to the
            // picker.
            case 130:
                if (data == null) {
                    return;
                }
                String imagePath = data.getStringExtra("image_url");
                mRepairImageUpload.addImage(imagePath);
                break;
            // Request 129 returns MultiSelectImageActivity's path list, and each path is appended
            // in order.
            case 129:
                if (data == null) {
                    return;
                }
                List<String> imagePathList = data.getStringArrayListExtra(MultiSelectImageActivity.EXTRA_RESULT);
                if (imagePathList != null) {
                    for (String path : imagePathList) {
                        mRepairImageUpload.addImage(path);
                    }
                }
                break;
            // Request 131 replaces the picker's whole path list with the edited result instead of
            // appending to it.
            case 131:
                ArrayList<String> result = data.getStringArrayListExtra("edit_result");
                if (result != null) mRepairImageUpload.setFilePaths(result);
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * order_id and type are always sent, while the description and cost are trimmed and sent only
     * when non-empty. For example, a blank description with a cost of " 120 " yields order_id,
     * type and actual_price "120".
     */
    private Map<String, Object> buildSubmitParams() {
        String doneDescription = mDescriptionInput.getText().toString().trim();
        String repairCost = mRepairCostInput.getText().toString().trim();
        Map<String, Object> params = new HashMap<>();
        params.put("order_id", workOrder.getOrderID());
        if (!TextUtils.isEmpty(doneDescription)) {
            params.put("solved_descript", doneDescription);
        }
        params.put("type", workOrder.getType());
        if (!TextUtils.isEmpty(repairCost)) {
            params.put("actual_price", repairCost);
        }
        return params;
    }

    private void updateRepairCostVisibility() {
        int visibility;
        // Any type other than "0", including null, shows the cost fields.
        if ("0".equals(workOrder.getType())) {//免费工单隐藏实际金额相关项
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        mRepairCostTips.setVisibility(visibility);
        mRepairCostLayout.setVisibility(visibility);
    }

    private void setupWaterMark() {
        WaterMarkBean waterMarkBean = new WaterMarkBean();
        // The watermark time is taken once, when the screen initializes.
        waterMarkBean.setTime(System.currentTimeMillis());
        mRepairImageUpload.setWaterMark(waterMarkBean);
        mRepairImageUpload.setDeleteAble(true);
    }

    private void initData() {
        workOrder = getIntent().getParcelableExtra("work_order_bean");
        updateRepairCostVisibility();
        setupWaterMark();
    }

    private void initView() {
        ButterKnife.bind(this);
        InputFilter[] filters = new InputFilter[]{
                new CrashFilter(100000),
        };
        mRepairCostInput.setFilters(filters);
    }

    @OnClick(R.id.btn_work_order_confirm_done)
    public void OnClick(View view) {
        if (workOrder == null) {
            return;
        }
        try {
            // Only type "1" requires a cost, and it must parse as a float above zero. "" and "0"
            // show the prompt, and "abc" throws NumberFormatException, which the catch answers
            // with the same prompt.
            if ("1".equals(workOrder.getType())) {
                String repairCost = mRepairCostInput.getText().toString().trim();
                if (TextUtils.isEmpty(repairCost) || Float.parseFloat(repairCost) <= 0) {
                    ToastUtils.showToast(R.string.please_input_actual_repair_cost);
                    return;
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            ToastUtils.showToast(R.string.please_input_actual_repair_cost);
            return;
        }
        List<String> imagePathList = mRepairImageUpload.getImagePathList();
        Map<String, Object> params = buildSubmitParams();
        // onBefore shows the submit dialog and onAfter dismisses it. onError does nothing, so a
        // failed post leaves the screen open with its input intact.
        RequestAction.getInstance().postFormWithFileList(params, imagePathList, new IBusinessHandle<String>() {
            @Override
            public void onSuccess(String s) {
                // The upload may finish after the user has left the screen; in that case nothing
                // is notified and no result is set.
                if (isFinishing()) {
                    return;
                }
                // Signals a change to both the worksheet DAO and UserService before returning, so
                // their registered observers can refresh.
                WorksheetDao.getInstance().notifyChange();
                UserService.getInstance().notifyDataUpdate();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(Request request, ResponseException e) {

            }

            @Override
            public void onAfter() {
                dismissSubmitDialog();
            }

            @Override
            public void onBefore(Request request) {
                showSubmitDialog(R.string.submiting);
            }
        });
    }
}

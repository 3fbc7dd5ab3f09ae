/*
 * Exchanges flower and hammer amounts for a card sent to a mobile number. The number is prefilled
 * from the login account, checked when confirm is pressed and confirmed in a dialog. It is then
 * sent together with the amounts read from intent extras. The result screen opens whether the
 * request succeeds or fails, and on success this activity also sets RESULT_OK and finishes.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.ui.views.ClearEditText;
import com.torvavel.cdservice.ui.views.dialog.ISimpleDialogListener;
import com.torvavel.cdservice.utils.CommonUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class GetJDCardActivity extends BaseActivity {


    @BindView(R.id.btn_confirm_change)
    Button mBtnConfirmChange;
    @BindView(R.id.tv_input_phone_number)
    ClearEditText mTvInputPhoneNumber;
    /**
     * Boxed, and set only in initData from the "HammerNumber" extra.
     */
    private Float hammerNumber;

    /**
     * Read from the "InputVal" extra in initData; stays 0 otherwise.
     */
    private long flowerNumber = 0;

    @Override
    protected int getContentRes() {
        return R.layout.activity_get_jd_card;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.buildWithText("兑换京东卡");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initView, which uses the injected phone field.
        ButterKnife.bind(this);
        initView();
        initData();
        bindConfirmClick();
    }


    private void bindConfirmClick() {
        mBtnConfirmChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Spaces are stripped so a formatted number can still pass isMobileNumber.
                final String phone = mTvInputPhoneNumber.getText().toString().trim().replace(" ", "");
                if (!CommonUtils.isMobileNumber(phone)) {
                    ToastUtils.showToast("请输入正确的手机号");
                    return;
                }

                showConfirmDialog("确定兑换", "兑换京东卡手机号码为" + phone,
                        new ISimpleDialogListener() {
                            @Override
                            public void onPositiveClick(int i) {
                                // The request is sent only on the positive button; the negative
                                // one just closes the dialog.
                                submitExchange(phone);
                            }

                            @Override
                            public void onNegativeClick(int i) {
                            }
                        });
            }
        });
    }

    private void submitExchange(String phone) {
        showLoadingDialog();
        LoginJsonBean info = ZJHPropertyApplication.getInstance().getLoginInfo();
        Map<String, Object> params = new HashMap<>();
        // truename is left out of the request when no login info exists.
        if (info != null) {
            params.put("truename", info.getTruename());
        }
        params.put("type", "京东卡");
        // flower_num is the sum of both amounts, for example InputVal 100 and HammerNumber 20 give
        // 120.0 (a long plus a Float gives a float), while knife_num carries the hammer amount
        // alone.
        params.put("flower_num", flowerNumber + hammerNumber);
        params.put("knife_num", hammerNumber);
        params.put("user_mobile", phone);
        UserService.getInstance().sendRequest(params, new IBusinessHandle<String>() {
            @Override
            public void onSuccess(String s) {

                if (isFinishing()) return;
                dismissLoadingDialog();
                showResult(true);
            }

            @Override
            public void onError(Request request, ResponseException ex) {
                if (isFinishing()) return;
                dismissLoadingDialog();
                showResult(false);
            }
        });
    }

    private void showResult(boolean success) {
        Intent intent = new Intent(this, WithdrawResultActivity.class);
        intent.putExtra("result", success);
        // The result screen opens in both cases; after a failure this activity stays open so the
        // user can try again.
        startActivityForResult(intent, 1);
        if (success) {
            setResult(RESULT_OK);
            finish();
        }


    }

    private void initData() {
        if (getIntent() != null) {
            hammerNumber = getIntent().getFloatExtra("HammerNumber", 0);
            flowerNumber = getIntent().getLongExtra("InputVal", 0);
        }
    }

    private void initView() {
        if (ZJHPropertyApplication.getInstance().getLoginInfo() != null) {
            String phone = ZJHPropertyApplication.getInstance().getLoginInfo().getAccount();
            if (!TextUtils.isEmpty(phone)){
                mTvInputPhoneNumber.setText(phone);
                // Puts the cursor after the prefilled number.
                mTvInputPhoneNumber.setSelection(phone.length());
            }
        }
    }

}

/*
 * Lets the logged-in user set a new password by requesting an SMS code and submitting it together
 * with the new password. onCreate binds views with ButterKnife, creates a 60-second countdown and
 * fills in the account from the application's login info, then initListener wires the clicks and a
 * shared text watcher. Requesting a code starts the countdown, which disables and relabels the
 * button each second until it finishes or a failed request resets it. Submitting validates the
 * input, hashes the password with MD5 and posts it, finishing on success. onDestroy cancels the
 * timer.
 */
package com.torvavel.cdservice.ui.activity.settings;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.utils.CommonUtils;
import com.torvavel.cdservice.utils.MD5Utils;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.StringUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

/**
 * 账号安全
 */
public class SettingPasswordActivity extends BaseActivity implements View.OnClickListener {


    @BindView(R.id.title_container)
    RelativeLayout mTitleContainer;
    @BindView(R.id.account_safe_phone_no)
    TextView mAccountSafePhoneNo;
    @BindView(R.id.rl_modify_phone)
    RelativeLayout mRlModifyPhone;
    @BindView(R.id.tv_verify_code)
    TextView mTvVerifyCode;
    @BindView(R.id.tv_get_verify)
    TextView mTvGetVerify;
    @BindView(R.id.et_input_identifying_code)
    EditText mEtInputIdentifyingCode;
    @BindView(R.id.rl_verify_no)
    RelativeLayout mRlVerifyNo;
    @BindView(R.id.new_password_value)
    EditText mNewPasswordValue;
    @BindView(R.id.rl_modify_password)
    RelativeLayout mRlModifyPassword;
    @BindView(R.id.confirm_done)
    TextView mConfirmDone;

    /**
     * Account of the logged-in user, sent with both the SMS request and the password submission.
     */
    private String account;

    /**
     * Created in initView before any click can reach requestVerifyCode, which calls start without
     * a null check.
     */
    private TimeCount timer;

    @Override
    protected int getContentRes() {
        return R.layout.activity_setting_password;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.buildWithText("账号安全");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before initView and initListener, which both use the bound fields.
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls from updating the button after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_get_verify:
               requestVerifyCode();
                break;
            case R.id.confirm_done:
                submitNewPassword();
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void requestVerifyCode() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastFor(R.string.network_error, Toast.LENGTH_LONG);
            return;
        }
        // The countdown starts before the request returns, so the button locks at once; a failed
        // request cancels it again through resetVerifyButton.
        timer.start();
        RequestAction.getInstance().postSmsCode(account, "password", new IBusinessHandle<String>() {
            @Override
            public void onSuccess(String resultBean) {
            }

            @Override
            public void onError(Request request, ResponseException e) {
                // The button is re-enabled even when the activity is finishing; only the label and
                // timer reset are skipped in that case.
                mTvGetVerify.setEnabled(true);
                if (isFinishing()) {
                    return;
                }
                resetVerifyButton();
            }
        });
    }

    /**
     * Integer division of millisUntilFinished by 1000 gives the seconds shown, e.g. 42750 ms shows
     * 42秒; onFinish restores the label and makes the button enabled and clickable.
     */
    private class TimeCount extends CountDownTimer {
        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            mTvGetVerify.setText(R.string.get_identifying_code);
            mTvGetVerify.setEnabled(true);
            mTvGetVerify.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            mTvGetVerify.setEnabled(false);
            mTvGetVerify.setText((millisUntilFinished / 1000) + "秒");
        }
    }

    /**
     * Stops the countdown early and restores the button's label and enabled state.
     */
    private void resetVerifyButton() {
        if (timer != null) {
            timer.cancel();
        }
        mTvGetVerify.setText(R.string.get_identifying_code);
        mTvGetVerify.setEnabled(true);
    }

    /**
     * 提交新密码
     */
    private void submitNewPassword(){
        String verifyCode = mEtInputIdentifyingCode.getText().toString().trim();
        String password = mNewPasswordValue.getText().toString().trim();
        // Checked in order, empty code first and then an empty or invalid password per
        // StringUtils.isValidPassword; each failure toasts and sends nothing.
        if (TextUtils.isEmpty(verifyCode)) {
            ToastUtils.showToastFor("请输入验证码", Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(password) || !StringUtils.isValidPassword(password)) {
            ToastUtils.showToastFor("请输入6-20位数字、字母组合", Toast.LENGTH_LONG);
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("account",account);
        params.put("verifyCode",verifyCode);
        // Only the MD5 hash of the trimmed password is sent, and userType is fixed at 1.
        params.put("password", MD5Utils.md5(password));
        params.put("userType", 1);
        // The dialog stays up until onSuccess or onError dismisses it, unless the activity is
        // finishing by then.
        showLoadingDialog();
        RequestAction.getInstance().postMapData(params, new IBusinessHandle<String>() {
            @Override
            public void onSuccess(String resultBean) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
                ToastUtils.showToastFor(R.string.set_pwd_success, Toast.LENGTH_LONG);
                finish();
            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (isFinishing()) {
                    return;
                }
                dismissLoadingDialog();
            }
        });
    }

    private void initListener() {
        mTvGetVerify.setOnClickListener(this);
        mConfirmDone.setOnClickListener(this);
        //检测新密码
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                boolean isOK = StringUtils.isValidPassword(mNewPasswordValue.getText().toString());
                // Confirm becomes clickable only with a valid password, a code of exactly 4
                // characters after trimming, and phone text that CommonUtils.isMobileNumber
                // accepts; otherwise it shows the faded background.
                if(isOK
                        &&mEtInputIdentifyingCode.getText().toString().trim().length()==4
                        &&mAccountSafePhoneNo.getText().toString().trim()!=null
                        && CommonUtils.isMobileNumber(mAccountSafePhoneNo.getText().toString().trim())){
                    mConfirmDone.setClickable(true);
                    mConfirmDone.setBackgroundResource(R.drawable.shape_blue_bg_round_corner);
                }else{
                    mConfirmDone.setClickable(false);
                    mConfirmDone.setBackgroundResource(R.drawable.shape_60_blue_bg_round_corner);
                }
            }
        };
        mNewPasswordValue.addTextChangedListener(watcher);
        mEtInputIdentifyingCode.addTextChangedListener(watcher);
        // Comes after setOnClickListener, which makes the view clickable, so the button starts
        // unclickable until the watcher enables it.
        mConfirmDone.setClickable(false);
    }

    private void initView() {
        // 60-second countdown that ticks every second.
        timer = new TimeCount(60000L, 1000L);
        // The account shown here is also what the watcher checks with isMobileNumber, so an
        // account that fails that check keeps confirm unclickable.
        account = ZJHPropertyApplication.getInstance().getLoginInfo().getAccount();
        mAccountSafePhoneNo.setText(account);
    }

}

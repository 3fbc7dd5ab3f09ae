/*
 * SMS-code login screen. The user types a phone number and requests a code, which starts a
 * 60-second countdown on the request button, then submits phone and code to log in. Text watchers
 * keep the clear icons and the login button in step with the fields, and the SmsSubject listener
 * can fill the code field on its own. After a successful login the info is saved and handed to
 * ContactService on a background task. The user then goes to MainActivity, or to
 * SettingPwdActivity under request code 18 when no password is set; an OK result from that screen
 * also finishes this one with OK. countDownTimer is created in initData and cancelled in
 * onDestroy.
 */
package com.torvavel.cdservice.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.CallbackHandler;
import com.torvavel.cdservice.http.service.ContactService;
import com.torvavel.cdservice.module.async.LocalAsyncTask;
import com.torvavel.cdservice.module.permission.AndPermission;
import com.torvavel.cdservice.module.permission.Permission;
import com.torvavel.cdservice.ui.activity.user.SettingPwdActivity;
import com.torvavel.cdservice.ui.receiver.SmsListener;
import com.torvavel.cdservice.ui.receiver.SmsSubject;
import com.torvavel.cdservice.utils.CommonUtils;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.SPUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * 验证码登录Activity
 */
public class VerificationCodeActivity extends BaseActivity {


    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.iv_phone_clear)
    ImageView mIvPhoneClear;
    @BindView(R.id.tv_get_verifyCode)
    TextView mTvGetVerifyCode;
    @BindView(R.id.ll_vertical_space)
    View mLlVerticalSpace;
    @BindView(R.id.iv_verifyCode_clear)
    ImageView mIvVerifyCodeClear;
    @BindView(R.id.et_verifyCode)
    EditText mEtVerifyCode;
    @BindView(R.id.btn_login)
    TextView mBtnLogin;
    @BindView(R.id.tv_password_login)
    TextView mTvPasswordLogin;
    @BindView(R.id.phone_space)
    View mPhoneSpace;
    @BindView(R.id.verifyCode_space)
    View mVerifyCodeSpace;


    private Handler handler = new Handler();

    /**
     * Created in initData with 60000 ms total and 1000 ms ticks, and shared by requestVerifyCode,
     * resetVerifyCodeButton and onDestroy.
     */
    private TimeCount countDownTimer;
    /**
     * Shared instance whose listener this screen replaces in initData.
     */
    private SmsSubject smsSubject = SmsSubject.getInstance();

    @Override
    protected int getContentRes() {
        return R.layout.activity_verification_code_login;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 18 is the code used by goToSetPassword; any other request code or result leaves this
        // screen open.
        if (requestCode == 18 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before the init calls, because every one of them touches bound
        // views.
        ButterKnife.bind(this);

        initView();
        initData();
        initListener();
        // Asked for last, once the views and listeners are in place.
        requestPermissions();
    }

    private void requestPermissions() {
        List<String> permissions = new ArrayList<>();
        // Before Android M the list stays empty, so an empty array goes to hasPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissions.add(Manifest.permission.RECEIVE_SMS);
            permissions.add(Manifest.permission.READ_SMS);
        }
        String[] permissionArr = new String[permissions.size()];
        permissions.toArray(permissionArr);
        if (!AndPermission.hasPermission(this, permissionArr)) {
            Permission permission = AndPermission.with(this);
            permission.permission(permissionArr);
            // Uses request code 17, which is separate from the 18 used for the password screen.
            permission.requestCode(17);
            permission.send();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from writing to the button text after the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    private void initView() {
    }

    private void initData() {
        // A tick every 1000 ms over 60000 ms gives about 60 onTick calls, each showing the whole
        // seconds that remain.
        countDownTimer = new TimeCount(60000, 1000);

        smsSubject.setListener(new SmsListener() {
            @Override
            public void onCodeReceived(String code) {
                // Setting the text fires the code watcher, so a received four-character code can
                // enable the login button with no typing; the selection then moves the cursor to
                // the end.
                mEtVerifyCode.setText(code);
                mEtVerifyCode.setSelection(code.length());
            }
        });
        // The clear icon is shown and focus moves to the code field whenever an intent exists,
        // even if it has no phone extra.
        if (getIntent() != null) {
            mEtPhone.setText(getIntent().getStringExtra("phone"));
            mIvPhoneClear.setVisibility(View.VISIBLE);
            mEtVerifyCode.requestFocus();
            mVerifyCodeSpace.setBackgroundColor(ContextCompat.getColor(this, R.color.color_268AED));
        }
    }

    /*设置控件监听*/
    private void initListener() {
        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    mIvPhoneClear.setVisibility(View.VISIBLE);
                } else {
                    mIvPhoneClear.setVisibility(View.GONE);
                }
                // The validity check runs only at exactly 11 trimmed characters; typing the 11th
                // digit validates the number and, if it is valid, moves focus to the code field.
                if (s.toString().trim().length() == 11) {
                    checkPhoneNumber();
                }
            }
        });
        mEtVerifyCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Login becomes clickable only when the trimmed code is exactly 4 characters and
                // the phone passes isMobileNumber; a 3- or 5-character code disables it. This runs
                // only on code edits, so changing the phone later does not re-check it.
                if (s.toString().trim().length() == 4) {

                    String phone = mEtPhone.getText().toString().trim();
                    if (phone != null) {
                        if (CommonUtils.isMobileNumber(phone)) {
                            mBtnLogin.setClickable(true);
                            mBtnLogin.setBackgroundResource(R.drawable.shape_blue_bg_round_corner);
                        } else {
                            mBtnLogin.setClickable(false);
                            mBtnLogin.setBackgroundResource(R.drawable.shape_60_blue_bg_round_corner);
                        }
                    }
                } else {
                    mBtnLogin.setClickable(false);
                    mBtnLogin.setBackgroundResource(R.drawable.shape_60_blue_bg_round_corner);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    mIvVerifyCodeClear.setVisibility(View.VISIBLE);
                } else {
                    mIvVerifyCodeClear.setVisibility(View.GONE);
                }
            }
        });

        mEtPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The underline view takes the highlight color while focused and the EEEEEE color
                // otherwise; the code field below does the same.
                mPhoneSpace.setBackgroundColor(ContextCompat.getColor(VerificationCodeActivity.this, hasFocus ? R.color.color_268AED : R.color.color_EEEEEE));
            }
        });

        mEtVerifyCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mVerifyCodeSpace.setBackgroundColor(ContextCompat.getColor(VerificationCodeActivity.this, hasFocus ? R.color.color_268AED : R.color.color_EEEEEE));
            }
        });

        mIvPhoneClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing fires the phone watcher, which hides this clear icon.
                mEtPhone.setText("");
                mEtPhone.requestFocus();
            }
        });

        mIvVerifyCodeClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mEtVerifyCode.setText("");
                mEtVerifyCode.requestFocus();
            }
        });

        //获取验证码
        mTvGetVerifyCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestVerifyCode();

                mTvGetVerifyCode.setClickable(false);
            }
        });
        /*登录*/
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
        // Login starts disabled until the code watcher enables it.
        mBtnLogin.setClickable(false);
        /*密码登录*/
        mTvPasswordLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Password login just closes this screen without setting a result.
                finish();
            }
        });
    }

    /*提交登录*/
    private void submitLogin() {
        // Checks the phone first, then that the code is not empty; each failure shows a long toast
        // and stops before any request.
        String phone = mEtPhone.getText().toString().trim();
        String codeStr = mEtVerifyCode.getText().toString().trim();
        if (!CommonUtils.isMobileNumber(phone)) {
            ToastUtils.showToastFor(R.string.please_input_true_cellphone, Toast.LENGTH_LONG);
            return;
        }
        if (TextUtils.isEmpty(codeStr)) {
            ToastUtils.showToastFor(R.string.please_input_verifyCode, Toast.LENGTH_LONG);
            return;
        }
        login(phone, codeStr);
    }

    /*登录*/
    private void login(final String phone, String verifyCode) {
        // When offline, nothing is sent and the toast is the only feedback.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastFor(R.string.network_error, Toast.LENGTH_LONG);
            return;
        }
        RequestAction.getInstance().postLoginCode(phone, null, verifyCode, new IBusinessHandle<LoginJsonBean>() {
            @Override
            public void onSuccess(LoginJsonBean loginJsonBean) {
                // The response can arrive after the user has left, and isFinishing stops dialog
                // and navigation work then.
                if (isFinishing()) {
                    return;
                }
                dismissSubmitDialog();
                if (loginJsonBean != null) {
                    // Order: save the login info, start the contact login, store the phone under
                    // "last_input_mobile", then navigate.
                    ZJHPropertyApplication.getInstance().saveLoginInfo(loginJsonBean);
                    loginEasemob(loginJsonBean);
                    /*保存登录手机号*/
                    SPUtils.getInstance().putString("last_input_mobile", phone);
                    handleLoginResult(loginJsonBean);
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                if (isFinishing()) {
                    return;
                }
                dismissSubmitDialog();
            }
        });
    }

    /**
     * 在后台线程把登录信息交给ContactService处理
     */
    public void loginEasemob(final LoginJsonBean loginBean) {
        // The ContactService call is posted through LocalAsyncTask, and its callback returns early
        // when the info is null or the activity is finishing.
        LocalAsyncTask.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ContactService.getInstance().loginEasemob(loginBean, new CallbackHandler(new Handler()) {
                    @Override
                    public void callbackOnHandler(com.torvavel.cdservice.http.service.Callback.CallbackInfo<?> callbackInfo) {
                        if (callbackInfo == null || isFinishing()) {
                            return;
                        }
                        boolean bError = callbackInfo.bError;
                    }
                });
            }
        });
    }



    /*登录结果处理*/
    private void handleLoginResult(LoginJsonBean loginJsonBean) {
        // is_pwd true goes straight to the main screen, and false goes to password setup first.
        if (loginJsonBean.is_pwd) {
            goToMain();
        } else {
            goToSetPassword();
        }
    }

    /*请求验证码*/
    private void requestVerifyCode() {
        // Each early return makes the button clickable again so the user can retry.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToastFor(R.string.network_error, Toast.LENGTH_LONG);
            mTvGetVerifyCode.setClickable(true);
            return;
        }
        String phone = mEtPhone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToastFor(R.string.please_input_cellphone, Toast.LENGTH_LONG);
            mTvGetVerifyCode.setClickable(true);
            return;
        }
        //开启倒计时
        countDownTimer.start();


        RequestAction.getInstance().postSmsCode(phone, "modify_phone", new IBusinessHandle<String>() {
            @Override
            public void onSuccess(String data) {
                mTvGetVerifyCode.setClickable(false);
            }

            @Override
            public void onError(Request request, ResponseException e) {
                mTvGetVerifyCode.setClickable(true);
                // Clickable is restored even when the screen is finishing, but the text reset is
                // skipped then.
                if (isFinishing()) {
                    return;
                }
                resetVerifyCodeButton();
            }
        });
    }

    /*检查输入的手机号是否有效*/
    private void checkPhoneNumber() {
        String phone = mEtPhone.getText().toString().trim();
        // An invalid number shows a short toast, and focus stays on the phone field.
        if (!CommonUtils.isMobileNumber(phone)) {
            ToastUtils.showToast(R.string.please_input_true_cellphone);
            return;
        }
        mEtVerifyCode.requestFocus();
    }



    /*进入主页*/
    private void goToMain() {
        // Starts the main screen, returns OK to the caller and closes this screen.
        startActivity(new Intent(VerificationCodeActivity.this, MainActivity.class));
        setResult(RESULT_OK);
        finish();
    }

    /*进入设置密码页*/
    private void goToSetPassword() {
        // The outcome comes back in onActivityResult under code 18.
        startActivityForResult(new Intent(this, SettingPwdActivity.class), 18);
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // When the countdown ends, the button shows the retry label and becomes clickable
            // again.
            mTvGetVerifyCode.setText("重新获取");
            mTvGetVerifyCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the milliseconds: for example, 42500 ms left gives 42 in the
            // reacquire_verification text.
            mTvGetVerifyCode.setText(getResources().getString(R.string.reacquire_verification, millisUntilFinished / 1000L));
        }
    }

    /*重置验证码按钮状态*/
    private void resetVerifyCodeButton() {
        if (countDownTimer != null) {
            // Cancelling first stops a later tick from overwriting the reset text.
            countDownTimer.cancel();
        }
        mTvGetVerifyCode.setText(R.string.get_identifying_code);
        mTvGetVerifyCode.setEnabled(true);
    }

}

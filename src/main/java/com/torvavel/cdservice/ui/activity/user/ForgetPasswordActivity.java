/*
 * Lets a user reset a password by phone. They enter a phone number, request an SMS code, type the
 * code and a new password, then submit all three. Three text watchers re-run updateConfirmButton
 * on every edit, so the confirm button's look and clickability follow the current inputs, and
 * checkInput checks them again with toasts at submit time. Requesting a code starts the shared
 * TimeCount, which turns the code button into a seconds countdown until it finishes, the request
 * fails or the activity is destroyed.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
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
 * The type Forget password activity.忘记密码
 */
public class ForgetPasswordActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView codeButton;
    private TextView confirmButton;
    private EditText phoneInput;
    private EditText verifyCodeInput;
    private EditText newPasswordInput;

    private ImageView phoneClear;
    private ImageView verifyCodeClear;
    private ImageView newPasswordClear;

    /**
     * Whether the new password is shown as plain text; false means the next click on the eye
     * toggle will reveal it, and the toggle flips this after swapping the transformation.
     */
    private boolean passwordVisible = false;

    /**
     * Created once in initData; sendVerifyCode starts it, while resetCodeButton and onDestroy
     * cancel this same instance.
     */
    private TimeCount timeCount;// 60s倒数计时器
    private ImageView pwdVisibleToggle;

    /**
     * 检查各个输入
     */
    private boolean checkInput() {
        // Checks run in a fixed order and stop at the first failure, so only one toast shows:
        // empty phone, empty code, empty password, then the password format from
        // StringUtils.isValidPassword. All values are trimmed first, so input made only of spaces
        // counts as empty.
        String phone = phoneInput.getText().toString().trim();
        String code = verifyCodeInput.getText().toString().trim();
        String newPassword = newPasswordInput.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(R.string.please_input_cellphone, Toast.LENGTH_LONG);
            return false;
        }
        if (TextUtils.isEmpty(code)) {
            ToastUtils.showToast(R.string.please_input_verifyCode, Toast.LENGTH_LONG);
            return false;
        }
        if (TextUtils.isEmpty(newPassword)) {
            ToastUtils.showToast(R.string.please_input_password, Toast.LENGTH_LONG);
            return false;
        }
        if (!StringUtils.isValidPassword(newPassword)) {
            ToastUtils.showTextToast("请输入6-20位数字、字母组合",Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }


    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // Both guards return before the timer starts, so with no network or an empty phone the
        // code button keeps its normal label.
        if (!NetworkUtils.isNetworkAvailable(ForgetPasswordActivity.this)) {
            ToastUtils.showToast(R.string.network_error, Toast.LENGTH_LONG);
            return;
        }
        String phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast(R.string.please_input_cellphone, Toast.LENGTH_LONG);
            return;
        }
        // The countdown starts before the request goes out, so the button is locked while the
        // request is in flight; a failure undoes this in onError below.
        timeCount.start();
        // Success needs no action because the countdown is already running.
        RequestAction
                .getInstance()
                .postSmsCode(phone, "password",
                        new IBusinessHandle<String>() {
                            @Override
                            public void onSuccess(String data) {
                            }

                            @Override
                            public void onError(Request request,
                                                ResponseException exception) {
                                // The callback can arrive after the user has left the screen, and
                                // then the button is not touched.
                                if (isFinishing()) {
                                    return;
                                }
                                // Cancelling the timer and restoring the label lets the user ask
                                // for a code again at once instead of waiting out the 60 seconds.
                                resetCodeButton();
                                codeButton.setEnabled(true);
                            }

                        });
    }

    /**
     * 重置获取验证码按钮
     */
    private void resetCodeButton() {
        // timeCount is null only if initData has not run yet; cancel stops any further onTick or
        // onFinish calls.
        if (timeCount != null) {
            timeCount.cancel();
        }
        codeButton.setText(R.string.get_identifying_code);
        codeButton.setEnabled(true);
    }


    /**
     * 确认新密码
     */
    private void submitNewPassword() {
        if (!NetworkUtils.isNetworkAvailable(ForgetPasswordActivity.this)) {
            ToastUtils.showToast(R.string.network_error, Toast.LENGTH_LONG);
            return;
        }
        // The values are read again here; onClick runs checkInput just before this, so they are
        // non-empty and the password format has passed.
        String account = phoneInput.getText().toString().trim();
        String verifyCode = verifyCodeInput.getText().toString().trim();
        String password = newPasswordInput.getText().toString().trim();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("account", account);
        map.put("verifyCode", verifyCode);
        // The map gets only the result of MD5Utils.md5 on the trimmed password, not the typed text
        // itself.
        map.put("password", MD5Utils.md5(password));
        // 人员类型
        map.put("userType", 1);
        RequestAction.getInstance().postMapData(map,
                new IBusinessHandle<String>() {
                    @Override
                    public void onSuccess(String data) {
                        // After the toast the activity closes and returns the user to the previous
                        // screen; the isFinishing check skips both if it is already closing.
                        if (isFinishing()) {
                            return;
                        }
                        ToastUtils.showToast(R.string.change_pwd_success, Toast.LENGTH_LONG);
                        finish();
                    }

                    @Override
                    public void onError(Request request,
                                        ResponseException exception) {
                    }
                });
    }


    /**
     * 检验手机号是否可用
     */
    private void checkPhoneValid() {
        // Called from the phone watcher once 11 characters are typed. A number rejected by
        // CommonUtils.isMobileNumber gets a toast, and an accepted one moves focus to the code
        // field so the user can go on.
        String phoneString = phoneInput.getText().toString().trim();
        if (!CommonUtils.isMobileNumber(phoneString)) {
            ToastUtils.showMessage(R.string.please_input_true_cellphone);
        } else {
            verifyCodeInput.requestFocus();
        }
    }

    /**
     * 设置确认按钮可用与不可用
     */
    private void updateConfirmButton() {
        // The button is enabled only when all three checks pass: the password is accepted by
        // StringUtils.isValidPassword, the trimmed code is exactly 4 characters, and the phone is
        // accepted by CommonUtils.isMobileNumber. For example, a valid password with code "123"
        // leaves it disabled, and typing a fourth digit enables it if the phone is also valid.
        // Every failing branch sets the same disabled drawable.
        if (StringUtils.isValidPassword(newPasswordInput.getText().toString())) {
            if (verifyCodeInput.getText().toString().trim().length() != 4) {
                confirmButton.setClickable(false);
                confirmButton
                        .setBackgroundResource(R.drawable.shape_60_blue_bg_round_corner);
                return;
            }
            String phone = phoneInput.getText().toString().trim();
            if (phone != null && CommonUtils.isMobileNumber(phone)) {
                confirmButton.setClickable(true);
                confirmButton
                        .setBackgroundResource(R.drawable.shape_blue_bg_round_corner);
            } else {
                confirmButton.setClickable(false);
                confirmButton
                        .setBackgroundResource(R.drawable.shape_60_blue_bg_round_corner);
            }

        } else {
            confirmButton.setClickable(false);
            confirmButton
                    .setBackgroundResource(R.drawable.shape_60_blue_bg_round_corner);
        }
    }


    @Override
    protected int getContentRes() {
        return R.layout.activity_forget_password;
    }

    protected void initData() {
        // 60000 ms in total with a tick every 1000 ms, so the button counts down about sixty times
        // before onFinish restores it.
        timeCount = new TimeCount(60000, 1000);
        if (getIntent() != null) {
            // setText fires the phone watcher, so a prefilled 11-character number is checked at
            // once and the confirm button state is refreshed.
            phoneInput.setText(getIntent().getStringExtra("phone"));
            verifyCodeInput.requestFocus();
        }
    }

    @Override
    protected void initTitle() {
        super.initTitle();
    }

    protected void initView() {
        codeButton = (TextView) findViewById(R.id.get_identifying_code);
        confirmButton = (TextView) findViewById(R.id.confirm_done);

        phoneInput = (EditText) findViewById(R.id.forget_et_value);
        phoneClear = (ImageView) findViewById(R.id.iv_phone_clear);
        verifyCodeClear = (ImageView) findViewById(R.id.iv_verifyCode_clear);
        newPasswordClear = (ImageView) findViewById(R.id.iv_newpassword_clear);
        verifyCodeInput = (EditText) findViewById(R.id.et_input_identifying_code);
        newPasswordInput = (EditText) findViewById(R.id.new_password_value);

        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollview);
        pwdVisibleToggle = (ImageView) findViewById(R.id.iv_pwd_visible);
        // The three underline views are final so the focus listeners can reach them; each takes
        // the focused color while its field has focus and the plain color otherwise.
        final View phoneSpace = findViewById(R.id.phone_space);
        final View verifyCodeSpace = findViewById(R.id.verifyCode_space);
        final View newPasswordSpace = findViewById(R.id.new_password_space);
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    phoneSpace.setBackgroundColor(ContextCompat.getColor(ForgetPasswordActivity.this,R.color.color_268AED));
                } else {
                    phoneSpace.setBackgroundColor(ContextCompat.getColor(ForgetPasswordActivity.this,R.color.color_EEEEEE));
                }
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows for any non-empty text, spaces included, while the
                // 11-character check below uses the trimmed text.
                if (s.toString().length() > 0) {
                    phoneClear.setVisibility(View.VISIBLE);
                } else {
                    phoneClear.setVisibility(View.GONE);
                }
                updateConfirmButton();
                // checkPhoneValid runs only when exactly 11 trimmed characters are present, so it
                // fires as the eleventh digit is typed and not on shorter or longer input.
                if (s.toString().trim().length() == 11) {
                    checkPhoneValid();
                }
            }
        });
        verifyCodeInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    verifyCodeSpace.setBackgroundColor(ContextCompat.getColor(ForgetPasswordActivity.this,R.color.color_268AED));
                } else {
                    verifyCodeSpace.setBackgroundColor(ContextCompat.getColor(ForgetPasswordActivity.this,R.color.color_EEEEEE));
                }
            }
        });
        verifyCodeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    verifyCodeClear.setVisibility(View.VISIBLE);
                } else {
                    verifyCodeClear.setVisibility(View.GONE);
                }
                updateConfirmButton();
            }
        });
        newPasswordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    newPasswordSpace.setBackgroundColor(ContextCompat.getColor(ForgetPasswordActivity.this,R.color.color_268AED));
                } else {
                    newPasswordSpace.setBackgroundColor(ContextCompat.getColor(ForgetPasswordActivity.this,R.color.color_EEEEEE));
                }
            }
        });

        newPasswordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    newPasswordClear.setVisibility(View.VISIBLE);
                } else {
                    newPasswordClear.setVisibility(View.GONE);
                }
                //设置确认按钮可用与不可用
                updateConfirmButton();
            }
        });
        pwdVisibleToggle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When the password is hidden, HideReturnsTransformationMethod shows it as plain
                // text with the open-eye icon; otherwise PasswordTransformationMethod masks it
                // again.
                if (!passwordVisible) {
                    pwdVisibleToggle.setImageResource(R.drawable.eye_open);
                    newPasswordInput
                            .setTransformationMethod(HideReturnsTransformationMethod
                                    .getInstance());

                } else {
                    pwdVisibleToggle.setImageResource(R.drawable.eye_close);
                    newPasswordInput
                            .setTransformationMethod(PasswordTransformationMethod
                                    .getInstance());
                }

                passwordVisible = !passwordVisible;
                // Setting a transformation method can move the cursor, so it is put back at the
                // end; the trimmed length never exceeds the text length, so the index stays in
                // range.
                newPasswordInput.setSelection(newPasswordInput.getText()
                        .toString().trim().length());
            }
        });
        // 手机号码输入框的叉号点击
        phoneClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text triggers this field's watcher, which also refreshes the
                // confirm button.
                phoneInput.setText("");
                phoneInput.requestFocus();
                phoneClear.setVisibility(View.GONE);
            }
        });
        // 密码输入框的叉号点击
        newPasswordClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                newPasswordInput.setText("");
                newPasswordInput.requestFocus();
                newPasswordClear.setVisibility(View.GONE);
            }
        });

        // 验证码输入框的叉号点击
        verifyCodeClear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                verifyCodeInput.setText("");
                verifyCodeInput.requestFocus();
                verifyCodeClear.setVisibility(View.GONE);
            }
        });
        // 获取验证码按钮
        codeButton.setOnClickListener(this);
        // 确认完成按钮
        confirmButton.setOnClickListener(this);
        // 设置确认按钮是灰色的，不可点击的
        confirmButton.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler; confirm submits only after checkInput passes, and any
        // other id does nothing.
        switch (v.getId()) {
            case R.id.get_identifying_code:
                sendVerifyCode();
                break;
            case R.id.confirm_done:
                if (!checkInput()) {
                    return;
                }
                submitNewPassword();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must come first, because initData sets text on phoneInput and creates
        // timeCount, and both need the views found here.
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating codeButton after the activity is gone.
        if (timeCount != null) {
            timeCount.cancel();
        }
        super.onDestroy();
    }

    /* 定义一个倒计时的内部类 */
    private class TimeCount extends CountDownTimer {
        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and re-enables the button when the 60 s run ends without being
            // cancelled.
            codeButton.setText(R.string.get_identifying_code);
            codeButton.setEnabled(true);
            codeButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            codeButton.setEnabled(false);
            // Integer division by 1000 drops the remainder, so 45300 ms shows as 45 followed by
            // the seconds suffix; every tick keeps the button disabled.
            codeButton.setText(millisUntilFinished / 1000 + "秒");
        }
    }


}

/*
 * Runs the password login screen. onCreate looks up the views, pre-fills the last used mobile
 * number, wires the input watchers and click handlers, and asks for external storage write access.
 * The watchers strip every character except letters, digits and underscore from the password and
 * show or hide the clear buttons. They also make the login button clickable only for a non-blank
 * password with a valid phone. Pressing login checks lengths, hashes the password with MD5 and
 * posts it. On success the login info, mobile and hash are saved, a chat SDK login starts in the
 * background, and the main screen opens. The other links open code login, password reset or the
 * privacy page.
 */
package com.torvavel.cdservice.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.Callback;
import com.torvavel.cdservice.http.service.CallbackHandler;
import com.torvavel.cdservice.http.service.ContactService;
import com.torvavel.cdservice.http.service.UpdateService;
import com.torvavel.cdservice.module.async.LocalAsyncTask;
import com.torvavel.cdservice.ui.activity.user.ForgetPasswordActivity;
import com.torvavel.cdservice.ui.activity.webview.WebBrowserActivity;
import com.torvavel.cdservice.ui.views.dialog.PrivacyDialog;
import com.torvavel.cdservice.utils.AndroidUtils;
import com.torvavel.cdservice.utils.CommonUtils;
import com.torvavel.cdservice.utils.Constants;
import com.torvavel.cdservice.utils.MD5Utils;
import com.torvavel.cdservice.utils.SPUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Request;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView verificationLoginButton;
    private TextView loginButton;
    private TextView registerButton;
    private TextView forgetPasswordButton;
    private TextView privacyButton;
    private ImageView togglePasswordButton;
    private ImageView clearPasswordButton;
    private ImageView clearPhoneButton;
    private EditText passwordInput;
    private EditText phoneInput;
    /**
     * Whether the password is shown as plain text; the eye button flips it after each swap of
     * transformation method.
     */
    private boolean passwordVisible = false;
    private Handler handler = new Handler();
    private View phoneUnderline;
    private View passwordUnderline;

    private void login(final String mobile, final String password) {
        // Only the MD5 hash is sent and saved; GuideActivity later resends the saved hash
        // unchanged for automatic login.
        final String encryptPasswod = MD5Utils.md5(password);
        RequestAction.getInstance().postLogin(mobile, null, encryptPasswod, new IBusinessHandle<LoginJsonBean>() {

            @Override
            public void onSuccess(final LoginJsonBean bean) {
                if (isFinishing()) {
                    return;
                }
                // Dismissed before the null check, so the progress dialog shown in onClick closes
                // even when no bean comes back.
                dismissSubmitDialog();
                if (bean == null) {
                    return;
                }
                ZJHPropertyApplication.getInstance().saveLoginInfo(bean);
                loginEasemob(bean);
                SPUtils.getInstance().putString("last_input_mobile", mobile);
                // The hash, not the typed password, is stored under this key.
                SPUtils.getInstance().putString("last_input_passwod", encryptPasswod);
                goToMain();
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

    private boolean validateInput(String cellphone, String password) {
        // -1 means no message has been chosen yet. Checks run in order and only the first failure
        // is shown: phone "12345" with an empty password gives the eleven-digit message, not the
        // password one.
        @StringRes int msgRes = -1;
        if (TextUtils.isEmpty(cellphone)) {
            msgRes = R.string.please_input_cellphone;
        } else if (cellphone.length() < 11) {
            msgRes = R.string.please_input_eleven_cellphone;
        } else if (TextUtils.isEmpty(password)) {
            msgRes = R.string.please_input_password;
        } else if (password.length() < 4) {
            msgRes = R.string.password_more_than_four;
        }
        if (msgRes != -1) {
            ToastUtils.showToastFor(msgRes, Toast.LENGTH_LONG);
            return false;
        }
        return true;
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        bindListeners();
        checkPermissions();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 17 is the request code used for VerificationCodeActivity in onClick; when that screen
        // returns RESULT_OK, this screen closes as well.
        if (requestCode == 17 && resultCode == RESULT_OK) {
            finish();
        }
    }

    //只保留英文、数字和下划线
    public static String removeInvalidChars(String s) {
        // Matches each character outside A-Z, a-z, 0-9 and underscore, so "ab c!1" becomes "abc1".
        Pattern p = Pattern.compile("[^a-zA-Z0-9_]");
        Matcher m = p.matcher(s);
        return m.replaceAll("").trim();
    }

    private void checkPermissions() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!CommonUtils.hasPermissions(this, new String[][]{permissions})) {
            CommonUtils.requestPermissions(this, 1, new String[][]{permissions});
        }
    }

    /**
     * 进入主页面
     */
    private void goToMain() {
        UpdateService.getInstance().fetchUpdate(null);
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    private void bindListeners() {
        passwordInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field rather than s and writes back only when something was removed.
                // That setText fires this watcher again, but the second pass finds nothing to
                // strip, so the recursion stops there.
                String input = passwordInput.getText().toString();
                String cleaned = removeInvalidChars(input);
                if (!input.equals(cleaned)) {
                    passwordInput.setText(cleaned);
                    int len = cleaned.length();
                    // setText puts the cursor at the start, so it is moved back to the end of the
                    // cleaned text.
                    passwordInput.setSelection(len);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                String phone = phoneInput.getText().toString().trim();
                if (s.toString().length() > 0) {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.GONE);
                }
                // Login is made clickable only when the password has non-blank text and the
                // trimmed phone passes isValidPhone; otherwise the faded background is used.
                if (s.toString().trim().length() > 0 && phone != null && CommonUtils.isValidPhone(phone)) {
                    loginButton.setClickable(true);
                    loginButton.setBackgroundResource(R.drawable.shape_blue_bg_round_corner);
                } else {
                    loginButton.setClickable(false);
                    loginButton.setBackgroundResource(R.drawable.shape_60_blue_bg_round_corner);
                }
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The first colour is used while the field has focus and the second after it loses
                // focus.
                phoneUnderline.setBackgroundColor(ContextCompat.getColor(hasFocus ? LoginActivity.this : LoginActivity.this,
                        hasFocus ? R.color.color_268AED : R.color.color_EEEEEE));
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                passwordUnderline.setBackgroundColor(ContextCompat.getColor(hasFocus ? LoginActivity.this : LoginActivity.this,
                        hasFocus ? R.color.color_268AED : R.color.color_EEEEEE));
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.GONE);
                }
                // Validation runs only at exactly 11 trimmed characters, so a shorter number
                // leaves the button as the password watcher last set it.
                if (s.toString().trim().length() == 11) {
                    validatePhone();
                }
            }
        });
        clearPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneInput.setText("");
                phoneInput.requestFocus();
                clearPhoneButton.setVisibility(View.GONE);
            }
        });
        clearPasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordInput.setText("");
                passwordInput.requestFocus();
                clearPasswordButton.setVisibility(View.GONE);
            }
        });
        togglePasswordButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!passwordVisible) {
                    togglePasswordButton.setImageResource(R.drawable.eye_open);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    togglePasswordButton.setImageResource(R.drawable.eye_close);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordVisible = !passwordVisible;
                // Changing the transformation moves the cursor, so it is put back at the end;
                // trimming has no effect because the watcher already removed spaces.
                passwordInput.setSelection(passwordInput.getText().toString().trim().length());
            }
        });
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        forgetPasswordButton.setOnClickListener(this);
        privacyButton.setOnClickListener(this);
        verificationLoginButton.setOnClickListener(this);
    }

    /**
     * Called once the phone reaches 11 characters. An invalid number disables login and shows a
     * hint, and a valid one enables login and moves focus to the password field even if that field
     * is still empty.
     */
    private void validatePhone() {
        String phone = phoneInput.getText().toString().trim();
        boolean validPhone = CommonUtils.isValidPhone(phone);
        if (!validPhone) {
            loginButton.setClickable(false);
            loginButton.setBackgroundResource(R.drawable.shape_60_blue_bg_round_corner);
            ToastUtils.showToast(R.string.please_input_true_cellphone);
        } else {
            loginButton.setClickable(true);
            loginButton.setBackgroundResource(R.drawable.shape_blue_bg_round_corner);
            passwordInput.requestFocus();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Restores only the phone number; the saved password is a hash and is never put in the
        // field.
        String mobile = SPUtils.getInstance().getString("last_input_mobile", null);
        if (!TextUtils.isEmpty(mobile)) {
            phoneInput.setText(mobile);
            phoneInput.setSelection(mobile.length());
            clearPhoneButton.setVisibility(View.VISIBLE);
            passwordInput.requestFocus();
        }
    }

    /**
     * 初始化界面
     */
    private void initView() {
        phoneInput = (EditText) findViewById(R.id.et_cellphone);
        clearPhoneButton = (ImageView) findViewById(R.id.iv_phone_clear);
        passwordInput = (EditText) findViewById(R.id.et_input_password);
        clearPasswordButton = (ImageView) findViewById(R.id.iv_password_clear);
        loginButton = (TextView) findViewById(R.id.btn_login);
        registerButton = (TextView) findViewById(R.id.tv_register);
        forgetPasswordButton = (TextView) findViewById(R.id.tv_froget_password);
        verificationLoginButton = (TextView) findViewById(R.id.tv_verification_code_login);
        phoneUnderline = findViewById(R.id.phone_space);
        passwordUnderline = findViewById(R.id.password_space);
        privacyButton = (TextView) findViewById(R.id.tv_service_and_privacy);
        togglePasswordButton = (ImageView) findViewById(R.id.iv_pwd_visible);
        loginButton.setClickable(false);
        // The privacy dialog shows only when the stored local version is below the installed
        // version code: stored 3 and installed 4 shows it, while equal values do not.
        if (ZJHPropertyApplication.getInstance().getLocalVersion() < AndroidUtils.getVersionCode(ZJHPropertyApplication.getInstance())) {
            PrivacyDialog dialog = new PrivacyDialog(this);
            dialog.show();
        }
    }

    public void loginEasemob(final LoginJsonBean bean) {
        LocalAsyncTask.getInstance().post(new Runnable() {
            @Override
            public void run() {
                ContactService.getInstance().loginEasemob(bean, new CallbackHandler(new Handler()) {
                    @Override
                    public void callbackOnHandler(final Callback.CallbackInfo<?> callbackInfo) {
                        if (callbackInfo != null && !isFinishing()) {
                            if (callbackInfo.bError) {

                            }
                        }
                    }
                });

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_login:
                String phone = phoneInput.getText().toString().trim();
                // Trimming is harmless here because the password watcher already removes spaces,
                // so the length check below sees the same text that gets hashed.
                String password = passwordInput.getText().toString().trim();
                if (!validateInput(phone, password)) {
                    return;
                }
                // The dialog stays up until the success or error callback in login dismisses it.
                showSubmitDialog(R.string.logining);
                login(phone, password);
                break;
            // Register and code login open the same screen. A valid typed phone is passed along
            // under "phone", and request code 17 lets onActivityResult close this screen on
            // RESULT_OK.
            case R.id.tv_register:
            case R.id.tv_verification_code_login:
                Intent codeLoginIntent = new Intent(this, VerificationCodeActivity.class);
                String codeLoginPhone = phoneInput.getText().toString().trim();
                if (CommonUtils.isValidPhone(codeLoginPhone)) {
                    codeLoginIntent.putExtra("phone", codeLoginPhone);
                }
                startActivityForResult(codeLoginIntent, 17);
                break;
            case R.id.tv_froget_password:
                Intent forgetPasswordIntent = new Intent(this, ForgetPasswordActivity.class);
                String forgetPasswordPhone = phoneInput.getText().toString().trim();
                // The phone is passed only when it is valid; otherwise the reset screen opens with
                // no number filled in.
                if (CommonUtils.isValidPhone(forgetPasswordPhone)) {
                    forgetPasswordIntent.putExtra("phone", forgetPasswordPhone);
                }
                startActivity(forgetPasswordIntent);
                break;
            case R.id.tv_service_and_privacy:
                Intent privacyIntent = new Intent(this, WebBrowserActivity.class);
                String mUrl = Constants.URL.SERVICE_AND_PRIVACY;
                privacyIntent.putExtra("ISJOINT_URL", false);
                privacyIntent.putExtra("extra_url", mUrl);
                startActivity(privacyIntent);
                break;
            default:
                break;
        }
    }
}

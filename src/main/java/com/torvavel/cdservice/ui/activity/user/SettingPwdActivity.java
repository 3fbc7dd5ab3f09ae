/*
 * Lets a freshly logged-in user optionally enter an invite code and set a password, then moves on
 * to MainActivity. ButterKnife.bind must run before initListener, because every listener is
 * attached to a bound field. Focus changes recolor the underline view under each field, and the
 * eye icon toggles between plain and masked password text. submit validates the password, sends
 * the user id, invite code and password hash through postLogin and goes to the main screen on
 * success; the skip button, or leaving both fields empty, goes there directly. A failed request
 * leaves the user on this screen.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import com.torvavel.cdservice.http.service.UpdateService;
import com.torvavel.cdservice.ui.activity.MainActivity;
import com.torvavel.cdservice.utils.MD5Utils;
import com.torvavel.cdservice.utils.StringUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import okhttp3.Request;

public class SettingPwdActivity extends BaseActivity {
    @BindView(R.id.invite_code)
    EditText mInviteCode;
    @BindView(R.id.iv_invitecode_clear)
    ImageView mInviteCodeClear;
    @BindView(R.id.phone_space)
    View mPhoneSpace;
    @BindView(R.id.login_password)
    EditText mLoginPassword;
    @BindView(R.id.new_password_space)
    View mNewPasswordSpace;
    @BindView(R.id.confirm_done)
    TextView mConfirmDone;
    @BindView(R.id.tv_skip)
    TextView mTvSkip;
    @BindView(R.id.scrollview)
    ScrollView mScrollview;
    @BindView(R.id.iv_pwd_visible)
    ImageView mIvPwdTroggle;
    /**
     * Tracks which transformation the password field uses so the eye icon can switch it back.
     */
    private boolean passwordVisible = false;

    @Override
    protected int getContentRes() {
        return R.layout.activity_setting_pwd;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        initView();
        initData();
        initListener();
    }

    private void initView() {
    }

    private void initData() {

    }

    private void initListener() {

        mInviteCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mPhoneSpace.setBackgroundColor(hasFocus ? ContextCompat.getColor(SettingPwdActivity.this, R.color.color_268AED) : ContextCompat.getColor(SettingPwdActivity.this, R.color.color_EEEEEE));
            }
        });

        mLoginPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                mNewPasswordSpace.setBackgroundColor(hasFocus ? ContextCompat.getColor(SettingPwdActivity.this, R.color.color_268AED) : ContextCompat.getColor(SettingPwdActivity.this, R.color.color_EEEEEE));
            }
        });

        mIvPwdTroggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swapping the transformation method changes whether typed characters are masked;
                // the icon is updated to match.
                if (!passwordVisible) {
                    mIvPwdTroggle.setImageResource(R.drawable.eye_open);
                    mLoginPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    mIvPwdTroggle.setImageResource(R.drawable.eye_close);
                    mLoginPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordVisible = !passwordVisible;
                // Puts the cursor back at the end of the text after the transformation changes.
                mLoginPassword.setSelection(mLoginPassword.getText().toString().length());
            }
        });

        mConfirmDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               SettingPwdActivity.this.submit();

            }
        });

        mTvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingPwdActivity.this.goToMain();
            }
        });
    }

    private void submit() {
        long userId = ZJHPropertyApplication.getInstance().getLoginUserId();
        final String inviteCode = mInviteCode.getText().toString().trim();
        final String password = mLoginPassword.getText().toString().trim();

        // An empty password is allowed and skips this check; a non-empty one must pass
        // isValidPassword, described to the user as 6 to 20 digits and letters.
        if (!TextUtils.isEmpty(password) && !StringUtils.isValidPassword(password)) {
            ToastUtils.showCustom("请输入6-20位数字、字母组合", Toast.LENGTH_LONG);
            return;
        }

        // With neither field filled there is nothing to send, so this behaves like skip.
        if (TextUtils.isEmpty(inviteCode) && TextUtils.isEmpty(password)) {
            goToMain();
            return;
        }

        // The password is sent as its MD5 hash, never as typed.
        final String passwordMd5 = MD5Utils.md5(password);
        RequestAction.getInstance().postLogin(String.valueOf(userId), inviteCode, passwordMd5, new IBusinessHandle<String>() {
            @Override
            public void onSuccess(String result) {
                SettingPwdActivity.this.goToMain();
            }
            // On failure nothing is shown or changed, so the user can retry or skip.
            @Override
            public void onError(Request request, ResponseException e) {
            }
        });

    }

    private void goToMain() {
        // Asks UpdateService for an update check before leaving; RESULT_OK and finish remove this
        // screen so back from MainActivity does not return here.
        UpdateService.getInstance().fetchUpdate(null);
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        setResult(RESULT_OK);
        finish();
    }
}

/*
 * Changes the account password. Both edit fields strip every character outside letters, digits and
 * underscore as it is typed, and the new-password watcher also enables and recolours the submit
 * button. A tap validates both fields, then sends MD5 digests of the old and new passwords
 * together with the account and userType 1. onCreate runs initView before initData, and account is
 * read from the cached login info.
 */
package com.torvavel.cdservice.ui.activity.settings;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.utils.MD5Utils;
import com.torvavel.cdservice.utils.StringUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import okhttp3.Request;

/**
 * 功    能：账号安全(密码)
 */

public class ModifyPasswordActivity extends BaseActivity {

    private String account;
    private String oldPassword;
    private String newPassword;

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private TextView changeButton;

    public static String stripInvalidChars(final String s) {
        // Removes every character not in [a-zA-Z0-9_]; for example "ab c!1" becomes "abc1", so the
        // final trim has no spaces left to remove.
        return Pattern.compile("[^a-zA-Z0-9_]").matcher(s).replaceAll("").trim();
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_account_safe_modify;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.buildWithText("修改密码");
    }

    protected void initView() {
        oldPasswordEdit = (EditText) findViewById(R.id.et_old_password);
        newPasswordEdit = (EditText) findViewById(R.id.et_new_password);
        changeButton = (TextView) findViewById(R.id.btn_change_password);

        oldPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s. Setting the filtered text calls this
                // watcher again, which then finds nothing to strip and stops.
                String input = oldPasswordEdit.getText().toString();
                String filtered = stripInvalidChars(input);
                if (!input.equals(filtered)) {//如果原始输入字符和过滤之后的字符串不一致 代表有特殊字符输入 只显示过滤后的字符
                    oldPasswordEdit.setText(filtered); //对于文本框输入法能正常显示
                    oldPasswordEdit.setSelection(filtered.length()); //控制光标
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        newPasswordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String input = newPasswordEdit.getText().toString();
                //有汉字等非法字符不显示
                String filtered = stripInvalidChars(input);
                if (!input.equals(filtered)) {//如果原始输入字符和过滤之后的字符串不一致 代表有特殊字符输入 只显示过滤后的字符
                    newPasswordEdit.setText(filtered); //对于文本框输入法能正常显示
                    newPasswordEdit.setSelection(filtered.length()); //控制光标
                }
                //新密码 and 原来密码都有值 提交按钮变色
                if (StringUtils.isValidPassword(input) && (!TextUtils.isEmpty(oldPasswordEdit.getText().toString()))) {
                    changeButton.setClickable(true);
                    changeButton.setBackgroundResource(R.drawable.shape_blue_bg_round_corner);
                } else {
                    changeButton.setClickable(false);
                    //不可点击变成60%的透明色
                    changeButton.setBackgroundResource(R.drawable.shape_60_blue_bg_round_corner);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // setOnClickListener makes the button clickable until the new field is first edited, so
        // checkPasswordInput validates again on every tap.
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkPasswordInput()) {
                    changePassword();
                }
            }
        });
    }

    protected void initData() {
        LoginJsonBean loginInfo = ZJHPropertyApplication.getInstance().getLoginInfo();
        // With no login info, account stays null and is sent as null.
        if (loginInfo != null) {
            account = loginInfo.account;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initData();
    }

    /**
     * 检测输入是否合法
     */
    private boolean checkPasswordInput() {
        int msgId;
        // The rules are checked in order (old empty, new empty, new invalid), so only the first
        // failing rule is shown, as a long toast.
        oldPassword = oldPasswordEdit.getText().toString().trim();
        newPassword = newPasswordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(oldPassword)) {
            msgId = R.string.please_input_old_password;
        } else if (TextUtils.isEmpty(newPassword)) {
            msgId = R.string.please_input_new_password;
        } else if (!StringUtils.isValidPassword(newPassword)) {
            msgId = R.string.password_more_than_four;
        } else {
            return true;
        }
        ToastUtils.showToastRes(msgId, Toast.LENGTH_LONG);
        return false;
    }

    /**
     * 更换密码
     */
    private void changePassword() {
        // The server receives only MD5 digests of the trimmed passwords, under the keys
        // oldPassword and password.
        String oldPwd = MD5Utils.md5(oldPassword);
        String newPwd = MD5Utils.md5(newPassword);
        Map<String, Object> params = new HashMap<>();
        params.put("account", account);
        params.put("oldPassword", oldPwd);
        params.put("password", newPwd);
        params.put("userType", 1);//固定1
        showLoadingDialog();
        RequestAction.getInstance().postMapData(params, new IBusinessHandle<String>() {
            @Override
            public void onSuccess(String str) {
                // On success a toast confirms and the screen closes; on error only the dialog
                // closes, so the user can retry.
                if (isFinishing()) return;
                dismissLoadingDialog();
                ToastUtils.showToastRes(R.string.change_pwd_success, Toast.LENGTH_LONG);
                finish();

            }

            @Override
            public void onError(Request request, ResponseException error) {
                if (isFinishing()) return;
                dismissLoadingDialog();
            }
        });
    }

}

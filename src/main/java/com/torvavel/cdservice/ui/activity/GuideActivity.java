/*
 * Acts as a launch gate that sends the user to the main screen or the login screen. It first
 * checks write access to external storage, asking for it with request code 100 when it is missing.
 * It moves on to autoLogin once access is already granted or once any answer comes back. When
 * login info is stored and a saved mobile and password exist, it starts an update check and logs
 * in again with them. Success saves the new login info, starts a chat SDK login in the background
 * if none is active, saves the credentials and opens the main screen; a missing value or a request
 * error opens the login screen.
 */
package com.torvavel.cdservice.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.easemob.chat.EMChat;
import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.ContactService;
import com.torvavel.cdservice.http.service.UpdateService;
import com.torvavel.cdservice.module.async.LocalAsyncTask;
import com.torvavel.cdservice.utils.CommonUtils;
import com.torvavel.cdservice.utils.SPUtils;

import okhttp3.Request;

public class GuideActivity extends BaseActivity {

    @Override
    protected int getContentRes() {
        return R.layout.activity_guide;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkPermissions();
    }

    private void checkPermissions() {
        String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (CommonUtils.hasPermissions(this, new String[][]{permissions})) {
            autoLogin();
        } else {
            CommonUtils.requestPermissions(this, 100, new String[][]{permissions});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Goes on for any outcome, granted or denied, since grantResults is not read.
        if (requestCode == 100) {
            autoLogin();
        }
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void autoLogin() {
        LoginJsonBean loginInfo = ZJHPropertyApplication.getInstance().getLoginInfo();
        if (loginInfo != null) {
            UpdateService.getInstance().fetchUpdate(null);
            String moblie = SPUtils.getInstance().getString("last_input_mobile", null);
            // The saved value is sent as is: LoginActivity stores the MD5 of the typed password
            // under this key, so no further hashing happens here.
            String passwod = SPUtils.getInstance().getString("last_input_passwod", null);
            if (!TextUtils.isEmpty(moblie) && !TextUtils.isEmpty(passwod)) {
                login(moblie, passwod);
            } else {
                goToLogin();
            }
        } else {
            goToLogin();
        }
    }

    private void login(final String mobile, final String password) {
        RequestAction.getInstance().postLogin(mobile, null, password, new IBusinessHandle<LoginJsonBean>() {
            @Override
            public void onSuccess(final LoginJsonBean bean) {
                // The activity may have closed while the request ran; in that case nothing is
                // saved and no screen is opened.
                if (isFinishing()) {
                    return;
                }
                if (bean == null) {
                    return;
                }
                ZJHPropertyApplication.getInstance().saveLoginInfo(bean);
                if (!EMChat.getInstance().isLoggedIn()) {
                    // The chat login runs on the background task queue with no callback, so the
                    // main screen opens without waiting for it.
                    LocalAsyncTask.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            ContactService.getInstance().loginEasemob(bean, null);
                        }
                    });
                }
                SPUtils.getInstance().putString("last_input_mobile", mobile);
                SPUtils.getInstance().putString("last_input_passwod", password);
                goToMain();
            }

            @Override
            public void onError(Request request, ResponseException e) {
                goToLogin();
            }
        });
    }
}

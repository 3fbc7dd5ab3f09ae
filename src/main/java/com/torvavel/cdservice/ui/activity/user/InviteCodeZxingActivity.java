/*
 * Shows the logged-in user's invite code, formatted into the invite_code_share text, under an
 * invite-to-share title. Login data comes from the application instance; with no login info or an
 * empty code the text view keeps its layout text.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;

/**
 * FUNCTION:邀请码
 */
public class InviteCodeZxingActivity extends BaseActivity {

    private LoginJsonBean loginBean;//缓存登录用户信息
    private String inviteCode;


    @Override
    protected int getContentRes() {
        return R.layout.activity_invite_code_and_zxing;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.invite_to_share);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loginBean = ZJHPropertyApplication.getInstance().getLoginInfo();
        if (loginBean != null) {
            inviteCode = loginBean.getInvite_code();
            TextView tv = (TextView) findViewById(R.id.tv_invite_code_text);
            if (!TextUtils.isEmpty(inviteCode)) {
                // String.format puts the invite code into the resource string's placeholder.
                String text = String.format(getResources().getString(R.string.invite_code_share), inviteCode);
                tv.setText(text);
            }
        }
    }
}

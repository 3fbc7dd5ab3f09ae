/*
 * Shows the account security menu, offering either a modify-password row or a set-password row
 * depending on whether the logged-in user already has a password. Once BaseActivity has set the
 * content, ButterKnife binds the two rows, initView picks which one is visible from the cached
 * login info, and initListener makes each row open its own password screen.
 */
package com.torvavel.cdservice.ui.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;

public class AccountSafeActivity extends BaseActivity {

    @BindView(R.id.rl_modify_password)
    RelativeLayout mRlModifyPassword;
    @BindView(R.id.rl_set_password)
    RelativeLayout mRlSetPassword;


    @Override
    protected int getContentRes() {
        return R.layout.activity_account_safe;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.buildWithText("账号安全");
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to come before initView and initListener, since both use the bound rows.
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    private void initView() {
        LoginJsonBean loginInfo = ZJHPropertyApplication.getInstance().getLoginInfo();
        // is_pwd decides which single row is shown: true shows the modify row, false shows the set
        // row, so exactly one of the two is visible.
        if (loginInfo.is_pwd) {
            mRlModifyPassword.setVisibility(View.VISIBLE);
            mRlSetPassword.setVisibility(View.GONE);
        } else {
            mRlModifyPassword.setVisibility(View.GONE);
            mRlSetPassword.setVisibility(View.VISIBLE);
        }
    }

    private void initListener() {
        mRlModifyPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks only start the next screen; this activity stays on the back stack.
                startActivity(new Intent(AccountSafeActivity.this,ModifyPasswordActivity.class));
            }
        });
        mRlSetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountSafeActivity.this,SettingPasswordActivity.class));
            }
        });
    }
}

/*
 * Confirmation page for a submitted withdrawal request, with a fixed layout and a text title.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;

/**
 * Describe :提现申请成功
 */
public class WithdrawSuccessActivity extends BaseActivity {

    @Override
    protected int getContentRes() {
        return R.layout.activity_withdraw_success;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.buildWithText("申请成功");
    }
}

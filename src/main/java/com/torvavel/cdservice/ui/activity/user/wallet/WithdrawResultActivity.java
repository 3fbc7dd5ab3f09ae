/*
 * Shows the outcome of a withdrawal: the boolean "result" extra, which defaults to success, picks
 * the title, the icon and both description texts.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;

public class WithdrawResultActivity extends BaseActivity {

    @BindView(R.id.iv_ic)
    ImageView mIvIc;
    @BindView(R.id.tv_main_desc)
    TextView mTvMainDesc;
    @BindView(R.id.tv_sub_des)
    TextView mTvSubDes;

    private boolean success = true;

    @Override
    protected int getContentRes() {
        return R.layout.activity_withdraw_result;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // The flag is read here, and onCreate uses it only after super.onCreate returns. If
        // initTitle has not run by then, the field keeps its default of true.
        success = getIntent().getBooleanExtra("result", true);
        int title = success ? R.string.withdraw_succeed : R.string.withdraw_error;
        mTitleBuilder.setTitleRes(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before they are set below.
        ButterKnife.bind(this);
        int iconRes = success ? R.drawable.icon_success : R.drawable.icon_defect;
        int mainDescRes = success ? R.string.withdraw_succeed : R.string.withdraw_error;
        String subDesc = success ? "请等待1-3个工作日审核" : "红花已返回账户";
        mIvIc.setImageResource(iconRes);
        mTvMainDesc.setText(getString(mainDescRes));
        mTvSubDes.setText(subDesc);
    }
}

/*
 * Shows the details of one withdrawal record, passed in the starting Intent under
 * EXTRA_DETAIL_BEAN. onCreate binds the views, then initData fills them from the record. Several
 * missing values show a dash, and timestamps in seconds are multiplied by 1000 before formatting.
 * pay_status chooses the status text and whether the failure block with refund figures is shown.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.WithdrawalsRecordBean;
import com.torvavel.cdservice.utils.TimeUtils;

/**
 * 提现详情
 */

public class WithDrawingDetailsActivity extends BaseActivity {
    private TextView serialNumberView;
    private TextView dealTypeView;
    private TextView drawingNumberView;
    private TextView applicantTimeView;
    private TextView applicantTypeView;
    private TextView orderTimeView;
    private TextView accountNameView;

    private TextView dealBankView;
    private TextView dealNumberView;
    private TextView consumeFlowerView;
    private TextView offsetHammerView;
    private LinearLayout failLayout;
    private TextView refundTimeView;
    private TextView refundFlowerView;

    /**
     * The key under which the withdrawal list adapter puts the Serializable record.
     */
    public static String EXTRA_DETAIL_BEAN = "detail_bean";

    @Override
    protected int getContentRes() {
        return R.layout.activity_withdrawing_details;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Sets the title text after the base class has built the title bar in mTitleBuilder.
        mTitleBuilder.setTitleRes(R.string.with_drawing_details);
    }

    private void initData() {
        // Assumes the extra is present; the withdrawal list adapter sets it when it starts this
        // screen.
        WithdrawalsRecordBean bean = (WithdrawalsRecordBean) getIntent().getSerializableExtra(EXTRA_DETAIL_BEAN);
        // A null order number leaves the view empty instead of showing the label alone.
        serialNumberView.setText(bean.getOrderno() == null ? "" : ("流水号:" + bean.getOrderno()));
        drawingNumberView.setText(bean.getMoney() != null ? bean.getMoney() : "");
        applicantTypeView.setText(bean.getWithdraw_type());
        // create_time is in seconds. An empty or non-numeric value shows no time.
        String createTime = bean.getCreate_time();
        applicantTimeView.setText(!TextUtils.isEmpty(createTime) && TextUtils.isDigitsOnly(createTime)
                ? TimeUtils.formatTime(Long.valueOf(createTime) * 1000) : "");
        // handle_time is in seconds, and a value of zero or less shows a dash. For example,
        // 1500000000 is formatted from 1500000000000 ms.
        orderTimeView.setText(bean.getHandle_time() > 0 ? TimeUtils.formatTime(bean.getHandle_time() * 1000) : "——");

        accountNameView.setText(TextUtils.isEmpty(bean.getTruename()) ? "——" : bean.getTruename());
        dealBankView.setText(TextUtils.isEmpty(bean.getBank_name()) ? "——" : bean.getBank_name());
        dealNumberView.setText(TextUtils.isEmpty(bean.getBank_cardno()) ? "——" : bean.getBank_cardno());
        // Both counts are shown as String.valueOf of whatever the getters return.
        consumeFlowerView.setText(String.valueOf(bean.getFlower_num()));
        offsetHammerView.setText(String.valueOf(bean.getKnife_num()));
        // A switch on a string compares with equals. Any status other than "0", "1" or "2" leaves
        // the status text and failure block as the layout has them.
        switch (bean.getPay_status()) {
            case "1":
                failLayout.setVisibility(View.GONE);
                dealTypeView.setText(R.string.pay_success);
                break;
            case "0":
                failLayout.setVisibility(View.GONE);
                dealTypeView.setText(R.string.is_paying);
                break;
            case "2":
                dealTypeView.setText(R.string.pay_fail);
                failLayout.setVisibility(View.VISIBLE);
                // The refund figure is flower_num minus knife_num as floats, printed as a float
                // string; for example, 10 and 2 give "8.0".
                refundFlowerView.setText(String.valueOf(bean.getFlower_num().floatValue() - bean.getKnife_num().floatValue()));
                // A refund time of zero or less leaves the refund time view as the layout has it.
                if (bean.getRefund_time() > 0) {
                    refundTimeView.setText(TimeUtils.formatTime(bean.getRefund_time() * 1000));
                }
                break;
        }
    }

    private void initView() {
        failLayout = (LinearLayout) findViewById(R.id.details_fail);
        serialNumberView = (TextView) findViewById(R.id.serial_number);
        dealTypeView = (TextView) findViewById(R.id.deal_type);
        drawingNumberView = (TextView) findViewById(R.id.with_drawing_number);
        applicantTimeView = (TextView) findViewById(R.id.applicant_time);
        applicantTypeView = (TextView) findViewById(R.id.applicant_type);
        orderTimeView = (TextView) findViewById(R.id.order_time);
        accountNameView = (TextView) findViewById(R.id.account_name);
        dealBankView = (TextView) findViewById(R.id.deal_bank);
        dealNumberView = (TextView) findViewById(R.id.deal_number);
        consumeFlowerView = (TextView) findViewById(R.id.consume_flower);
        offsetHammerView = (TextView) findViewById(R.id.offset_hammer);
        refundTimeView = (TextView) findViewById(R.id.refund_time);
        refundFlowerView = (TextView) findViewById(R.id.refund_flower);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views must be bound before initData writes to them.
        initView();
        initData();
    }
}

/*
 * Withdrawal form that takes a whole-number amount up to a balance worked out from two float
 * extras, then sends the user on by the chosen payout type. initView builds two selectable type
 * rows, initData works out the balance, and bindListeners wires clicks and the input watcher;
 * onCreate must run them in that order because initData uses views that initView looks up. The
 * Next button routes on selectedIndex: the bank-card path first fetches the user's saved cards,
 * and the gift-card path opens its page directly. Every follow-up page is started with request
 * code 1, and a RESULT_OK reply closes this screen.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.UserBankListBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.ui.views.dialog.WithdraHintDialog;
import com.torvavel.cdservice.utils.KeyboardUtils;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.NetworkUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;

/**
 * Describe :提现
 */
public class WithdrawCashActivity extends BaseActivity implements View.OnClickListener {

    private TextView backView;// 返回
    private TextView amountView;// 余额
    private EditText inputView; // 输入框
    private TextView allMoneyView;// 全部提现
    private Button nextButton; // 下一步

    /**
     * Balance after truncation and clamping; it is the cap for typed input and the value the
     * "withdraw all" text fills in.
     */
    private long maxAmount = 0; // 全部金额
    /**
     * Tracks the last numeric value accepted from the input box; zero means nothing has been
     * entered.
     */
    private long inputAmount = 0; // 输入框金额

    private Float flowerNumber;//红花
    private Float hammerNumber;//擂花

    /**
     * Payout type rows; each holder's position in this list equals its type, and selectType relies
     * on that to look rows up by index.
     */
    private List<ViewHolder> viewHolders;

    private LinearLayout typeContainer;

    /**
     * Index of the checked row: 0 is bank card and 1 is gift card, and onClick branches on it.
     */
    private int selectedIndex = 0;

    private void initView() {
        backView = (TextView) findViewById(R.id.tv_withdraw_cash_left_back);
        amountView = (TextView) findViewById(R.id.tv_amount_withdraw_cash);
        inputView = (EditText) findViewById(R.id.et_withdraw_cash_input_number);
        allMoneyView = (TextView) findViewById(R.id.tv_withdraw_cash_all_money);
        nextButton = (Button) findViewById(R.id.btn_withdraw_cash_next_step);
        typeContainer = (LinearLayout) findViewById(R.id.ll_container_extract_type);

        viewHolders = new ArrayList<>();
        // The second constructor argument is the row's type, which its click handler passes to
        // selectType.
        ViewHolder bankCardHolder = new ViewHolder(this,0);
        ViewHolder jdCardHolder = new ViewHolder(this,1);
        bankCardHolder.bind("银行卡","100起提且扣除20%个人所得税");
        jdCardHolder.bind("京东卡","支持提现额为50的整倍数兑换");
        viewHolders.add(bankCardHolder);
        viewHolders.add(jdCardHolder);
        // Bank card starts checked to match the initial selectedIndex of 0.
        bankCardHolder.setSelected(true);

        typeContainer.addView(bankCardHolder.getItemView());
        typeContainer.addView(jdCardHolder.getItemView());
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            flowerNumber = intent.getFloatExtra("flower_number", 0f);
            hammerNumber = intent.getFloatExtra("hammer_number", 0f);
            // The (long) cast truncates toward zero, e.g. 120.7 - 20.2 = 100.5 gives 100.
            maxAmount = (long) ((flowerNumber - hammerNumber) / 1f);
        }
        // A negative difference, e.g. 10 - 30 = -20, is clamped to 0, and the Next button is
        // disabled so no withdrawal can start.
        if (maxAmount <= 0) {
            maxAmount = 0;
            // 不可点击
            nextButton.setEnabled(false);
        }
        amountView.setText(String.valueOf(maxAmount));

    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        allMoneyView.setOnClickListener(this);

        inputView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String input = s.toString();
                // Clearing the box resets inputAmount so checkInputAmount reports that no amount
                // was entered.
                if (TextUtils.isEmpty(input)) {
                    inputAmount = 0;
                    return;
                }
                // 是否是数字
                if (!TextUtils.isDigitsOnly(input)) {
                    // Text that is not all digits leaves inputAmount at its previous value.
                    return;
                }
                // 是否大于可提现金额
                inputAmount = Long.valueOf(input);
                if (inputAmount > maxAmount) {
                    // setText fires this watcher again, but the new text equals maxAmount, so the
                    // second pass stops at this check. For example, typing 500 with a balance of
                    // 300 turns the text into 300.
                    inputView.setText(String.valueOf(maxAmount));
                    inputAmount = maxAmount;
                }
            }
        });

    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_withdraw_cash;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        bindListeners();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Hides the soft keyboard when a press lands outside the input's on-screen bounds; raw
        // coordinates are used because the rectangle is global.
        Rect focusFrame = new Rect();//焦点框
        inputView.getGlobalVisibleRect(focusFrame);
        int eventX = (int) ev.getRawX();//触摸位置X坐标
        int eventY = (int) ev.getRawY();//触摸位置Y坐标
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!focusFrame.contains(eventX, eventY)) {
                KeyboardUtils.hideSoftInput(WithdrawCashActivity.this, inputView);
            }
        }
        // The event always continues to normal dispatch, so a tap that hides the keyboard still
        // reaches the button it touched.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 提现合法性校验
     */
    private boolean checkInputAmount() {
        String toastMsg = null;
        // Checks run in a fixed order (network, empty, upper limit), and only the first failure is
        // shown as a toast.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            toastMsg = "请连接网络!";
        } else if (inputAmount == 0) {
            toastMsg = "请输入提现金额!";
        }else if(inputAmount>65534){
            toastMsg = "单次提现金额不能大于65534元";
        }else{
            return true;
        }
        ToastUtils.showToast(toastMsg);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both payout paths use request code 1, so a successful result from any of their pages
        // ends this activity.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_withdraw_cash_next_step:
                if(selectedIndex == 0){
                    withdrawByBankCard();
                }else{
                    withdrawByJdCard();
                }
                break;
            case R.id.tv_withdraw_cash_left_back:
                finish();
                break;
            case R.id.tv_withdraw_cash_all_money:
                // Fills the box with the full balance; the watcher accepts it because it does not
                // exceed maxAmount.
                inputView.setText(String.valueOf(maxAmount));
                inputAmount = maxAmount;
                break;
        }
    }

    /**
     * 使用银行卡兑换(跳转到创建添加或选择银行卡页面)
     */
    private void withdrawByBankCard() {
        if (!checkInputAmount())
            return;
        // Runs after the shared checks, so the amount allowed here is 100 to 65534.
        if (inputAmount < 100) {
            WithdraHintDialog.newInstance("金额必须大于100")
                .show(getSupportFragmentManager(), "ByBankCard");
            return;
        }
        // The loading dialog is dismissed in both callbacks, so it closes whether the request
        // succeeds or fails.
        showLoadingDialog();
        //查询银行列表
        RequestAction.getInstance().getBankList(new IBusinessHandle<ArrayList<UserBankListBean.BankInfo>>() {
            @Override
            public void onSuccess(ArrayList<UserBankListBean.BankInfo> bankInfos) {
                dismissLoadingDialog();
                // A null list is reported as a failure, an empty list leads to adding a card, and
                // a non-empty list leads to picking one.
                if (bankInfos != null) {
                    if (bankInfos.size() == 0) {//没有银行卡，去添加银行卡页面
                        openCreateBankAccount();
                    } else {//有银行卡，去选择银行卡页面
                        openSelectBankAccount(bankInfos);
                    }
                } else {
                    ToastUtils.showToast("访问失败!");
                }
            }

            @Override
            public void onError(Request request, ResponseException e) {
                dismissLoadingDialog();
                ToastUtils.showToast("访问失败:" + e.getMessage());
            }
        });

    }

    /**
     * 使用京东卡兑换（跳转到京东兑换页面)
     */
    private void withdrawByJdCard() {
        if (!checkInputAmount())
            return;
        // For example, 150 passes, while 120 fails because 120 % 50 = 20.
        if ((inputAmount % 50) != 0L) {
            WithdraHintDialog.newInstance("提现金额必须是50的倍数")
                .show(getSupportFragmentManager(), "ByJDCard");
            return;
        }
        Intent intent = new Intent(WithdrawCashActivity.this, GetJDCardActivity.class);
        intent.putExtra("InputVal", inputAmount);
        intent.putExtra("HammerNumber", hammerNumber);
        startActivityForResult(intent, 1);
    }

    private void openCreateBankAccount() {
        Intent intent = new Intent(WithdrawCashActivity.this, CreateBankAccountActivity.class);
        // Adds hammerNumber back to the requested amount, e.g. 200 + 30.5 = 230.5, and sends it as
        // a float.
        intent.putExtra("flower_number",inputAmount+hammerNumber);
        intent.putExtra("hammer_number",hammerNumber);
        startActivityForResult(intent, 1);
    }

    private void openSelectBankAccount(ArrayList<UserBankListBean.BankInfo> bankInfos){
        Intent intent = new Intent(WithdrawCashActivity.this, SelectBankAccountActivity.class);
        intent.putExtra("flower_number",inputAmount+hammerNumber);
        LogUtils.debug("ZZJ","mInputVal + mHammerNumber="+(inputAmount+hammerNumber));
        LogUtils.debug("ZZJ","mInputVal="+(inputAmount));
        LogUtils.debug("ZZJ","mHammerNumber="+(hammerNumber));
        intent.putExtra("hammer_number",hammerNumber);
        intent.putParcelableArrayListExtra("sAvailable_Withdraw_Cash_Amout",bankInfos);
        startActivityForResult(intent, 1);
    }

    private void selectType(int type){
        // Tapping the row that is already checked does nothing; a type outside the list's range is
        // also ignored.
        if(selectedIndex == type) return;
        if(viewHolders == null || viewHolders.size() == 0) return;
        if(type >= 0 && type<viewHolders.size()){
            // Unchecks the old row before checking the new one, so exactly one row shows the
            // selected icon.
            viewHolders.get(selectedIndex).setSelected(false);
            selectedIndex = type;
            viewHolders.get(selectedIndex).setSelected(true);
        }
    }

    /**
     * Wraps one inflated type row (icon, name and description) and reports its taps back to the
     * activity through selectType.
     */
    class ViewHolder{

        private View itemView;
        private ImageView iconView;
        private TextView nameView;
        private TextView desView;
        private boolean selected;
        private int type;

        public ViewHolder(Context context,int type){
            this.type = type;
            itemView = View.inflate(context, R.layout.item_extract_type,null);
            iconView = (ImageView) itemView.findViewById(R.id.iv_select_icon);
            nameView = (TextView) itemView.findViewById(R.id.tv_type_name);
            desView = (TextView) itemView.findViewById(R.id.tv_type_des);
            // New rows start unchecked; initView then checks the bank row explicitly.
            setSelected(false);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectType(ViewHolder.this.type);
                }
            });
        }

        public View getItemView(){
            return itemView;
        }

        public void bind(String name,String des){
            nameView.setText(name);
            desView.setText(des);
        }

        public void setSelected(boolean selected){
            this.selected = selected;
            iconView.setImageResource(selected?R.drawable.ic_check_the_selected:R.drawable.ic_check_the_unselected);
        }

    }

}

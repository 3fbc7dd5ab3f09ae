/*
 * Collects a bank account for a withdrawal: the name comes from login info, the ID number and
 * account number are typed in, and the bank is picked on a second screen. Intent extras give the
 * flower and hammer amounts and any saved card id, number and bank name used for prefilling.
 * Submitting validates the input, then runs two requests in order: postBankCard saves the card,
 * and only after it succeeds does submitWithdrawal send the withdrawal map. Closing the success
 * dialog returns RESULT_OK and finishes.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.RequestAction;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.ui.views.ClearEditText;
import com.torvavel.cdservice.ui.views.blur.BlurDialogFragment;
import com.torvavel.cdservice.utils.CommonUtils;
import com.torvavel.cdservice.utils.KeyboardUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class CreateBankAccountActivity extends BaseActivity implements View.OnClickListener {
    private TextView nameView;
    private TextView bankNameView;
    private ClearEditText identityInput;
    private ClearEditText accountInput;
    /**
     * Read from the intent (default 0) and sent unchanged as flower_num and knife_num.
     */
    private float flowerNumber;
    private float hammerNumber;
    /**
     * Passed as the code argument of postBankCard; null when the intent does not carry it.
     */
    private String cardId;
    private String cardNo;
    /**
     * Prefilled from the intent and replaced by the bank picker's result; submit requires it to be
     * non-empty.
     */
    private String bankName;

    @Override
    protected int getContentRes() {
        return R.layout.activity_create_bank_account;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.withdrawals);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The rect is in screen coordinates, so raw event coordinates are compared with it; a
        // touch down anywhere outside the account field hides the keyboard, and the event is still
        // passed on.
        Rect rect = new Rect();
        accountInput.getGlobalVisibleRect(rect);
        float x = ev.getRawX();
        float y = ev.getRawY();
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (!rect.contains((int) x, (int) y)) {
                KeyboardUtils.hideSoftInput(this, accountInput);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches selectBank; a cancelled result or one without data keeps the
        // previous bank.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            bankName = data.getStringExtra("selected_bank_name");
            bankNameView.setText(bankName);
            bankNameView.setTextColor(getResources().getColor(R.color.map_view_left_text_color));
        }
    }

    private void initView() {
        nameView = (TextView) findViewById(R.id.tv_fragment_select_bank_username);
        bankNameView = (TextView) findViewById(R.id.tv_fragment_select_bank_bank_name);
        identityInput = (ClearEditText) findViewById(R.id.tv_fragment_select_bank_identity);
        accountInput = (ClearEditText) findViewById(R.id.tv_input_bank_account);
        LinearLayout layout = (LinearLayout) findViewById(R.id.ll_create_bank_account_layout);
        Button button = (Button) findViewById(R.id.btn_wallet_withdrawals_submit);

        layout.setOnClickListener(this);
        button.setOnClickListener(this);
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            flowerNumber = intent.getFloatExtra("flower_number", 0);
            hammerNumber = intent.getFloatExtra("hammer_number", 0);
            cardId = intent.getStringExtra("card_id");
            cardNo = intent.getStringExtra("card_no");
            bankName = intent.getStringExtra("card_name");
        }

        // Without login info the method returns before prefilling anything, and the empty name
        // then fails validation in submit.
        LoginJsonBean info = ZJHPropertyApplication.getInstance().getLoginInfo();
        if (info == null) {
            return;
        }
        nameView.setText(info.getTruename());
        if (!TextUtils.isEmpty(bankName)) {
            bankNameView.setText(bankName);
            bankNameView.setTextColor(getResources().getColor(R.color.map_view_left_text_color));
        }

        if (!TextUtils.isEmpty(cardNo))
            accountInput.setText(cardNo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wallet_withdrawals_submit:
                hideKeyboard();
                submit();
                break;

            case R.id.ll_create_bank_account_layout:
                selectBank();
                break;
        }
    }

    private void submit() {
        final Map<String, Object> params = new HashMap<>();
        String truename = nameView.getText().toString().trim();
        if (TextUtils.isEmpty(truename)) {
            ToastUtils.showToast(R.string.please_complete_your_information);
            return;
        }
        String identity = identityInput.getText().toString().trim();
        // The ID number must pass CommonUtils.isIdCard as well as be non-empty.
        if (TextUtils.isEmpty(identity) || !CommonUtils.isIdCard(identity)) {
            ToastUtils.showToast(R.string.please_input_identity_account);
            return;
        }
        if (TextUtils.isEmpty(bankName)) {
            ToastUtils.showToast(R.string.please_select_bank);
            return;
        }
        // Spaces are removed before the length check, so "6222 0000 0000 0000" becomes 16 digits
        // and passes; anything shorter than 16 is rejected, and no upper limit or digit check is
        // applied.
        String bankAccount = accountInput.getText().toString().trim().replaceAll(" ", "");
        if (TextUtils.isEmpty(bankAccount) || bankAccount.length() < 16) {
            ToastUtils.showToast(R.string.please_input_bank_account);
            return;
        }
        // Only withdrawal fields go into the map; the identity and cardId go to postBankCard
        // alone.
        params.put("bank_name", bankName);
        params.put("type", "银行卡");
        params.put("bank_cardno", bankAccount);
        params.put("truename", truename);
        params.put("flower_num", flowerNumber);
        params.put("knife_num", hammerNumber);
        // The dialog stays up across both requests and is dismissed when either one fails or the
        // second succeeds.
        showLoadingDialog();
        submitBankAccount(bankName, bankAccount, identity, cardId, params);
    }

    private void selectBank() {
        startActivityForResult(new Intent(this, SelectBankActivity.class), 1);
    }

    private void hideKeyboard() {
        if (KeyboardUtils.isKeyboardShown(CreateBankAccountActivity.this)) {
            KeyboardUtils.hideSoftInput(CreateBankAccountActivity.this, accountInput);
        }
    }

    private void submitBankAccount(String bankName, String accountNumber, String identity, String code, final Map<String, Object> params) {
        RequestAction.getInstance()
                .postBankCard(bankName, accountNumber, identity, code, new IBusinessHandle<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // The withdrawal is sent only after the card has been saved, reusing the
                        // map built in submit.
                        submitWithdrawal(params);
                    }

                    @Override
                    public void onError(Request request, ResponseException ex) {
                        // Errors only close the loading dialog; no message is shown here.
                        if (isFinishing()) return;
                        dismissLoadingDialog();
                    }
                });
    }

    private void submitWithdrawal(Map<String, Object> params) {
        UserService.getInstance().sendRequest(params, new IBusinessHandle<String>() {
            @Override
            public void onSuccess(String s) {
                if (isFinishing()) return;
                dismissLoadingDialog();
                showSuccessDialog();
            }

            @Override
            public void onError(Request request, ResponseException ex) {
                if (isFinishing()) return;
                dismissLoadingDialog();
            }
        });
    }

    private void showSuccessDialog() {
        BlurDialogFragment fragment = BlurDialogFragment.newInstance("已提交", "将会在1-3个工作日到账");
        fragment.show(getSupportFragmentManager(), "dialog");
        // Dismissing the dialog, not showing it, sets the result and closes the screen.
        fragment.setDismissListener(new BlurDialogFragment.dialogDismissListener() {
            @Override
            public void onDismiss() {
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}

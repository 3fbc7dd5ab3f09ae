/*
 * Bank-account picker for a withdrawal: it lists the accounts passed in by intent, tracks the
 * tapped one in selectedIndex, and submits a withdrawal of the passed flower and hammer amounts to
 * that account. Accounts lacking an id card number, and the add-account link, open
 * CreateBankAccountActivity with request code 1; when that returns RESULT_OK this screen passes
 * RESULT_OK on and closes. A submit opens WithdrawResultActivity with the outcome and closes,
 * setting RESULT_OK only on success.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.UserBankListBean;
import com.torvavel.cdservice.http.portBusiness.IBusinessHandle;
import com.torvavel.cdservice.http.portBusiness.ResponseException;
import com.torvavel.cdservice.http.service.UserService;
import com.torvavel.cdservice.ui.views.ListViewForScrollView;
import com.torvavel.cdservice.utils.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

public class SelectBankAccountActivity extends BaseActivity implements View.OnClickListener {

  private List<UserBankListBean.BankInfo> banks = new ArrayList<>();
  private AccountAdapter adapter;
  /**
   * Index into banks; it starts at 0, so the first account is checked before any tap. An index
   * past the end makes submit do nothing.
   */
  private int selectedIndex;
  private ListViewForScrollView accountList;
  /**
   * Amounts received from the caller and forwarded unchanged to account creation and to the
   * withdraw request, where hammerNumber is sent as knife_num.
   */
  private float flowerNumber;
  private float hammerNumber;

  @Override protected int getContentRes() {
    return R.layout.activity_select_bank_account;
  }

  @Override protected void initTitle() {
    super.initTitle();
    mTitleBuilder.setTitleRes(R.string.withdrawals);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initView();
    initData();
  }

  private void initView() {
    TextView addbank = (TextView) findViewById(R.id.tv_add_bank_account);
    accountList = (ListViewForScrollView) findViewById(R.id.lv_account_list);
    Button submit = (Button) findViewById(R.id.btn_wallet_withdrawals_submit);
    addbank.setOnClickListener(this);
    submit.setOnClickListener(this);
    accountList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Only the index changes; the redraw lets getView move the checked mark to this row.
        selectedIndex = position;
        adapter.notifyDataSetChanged();
      }
    });
  }

  private void initData() {
    Intent intent = getIntent();
    if (intent != null) {
      // Missing extras give 0 for both amounts and an empty account list.
      this.flowerNumber = intent.getFloatExtra("flower_number", 0);
      this.hammerNumber = intent.getFloatExtra("hammer_number", 0);
      List<UserBankListBean.BankInfo> list = intent.getParcelableArrayListExtra("sAvailable_Withdraw_Cash_Amout");
      if (list != null && list.size() > 0) {
        banks.addAll(list);
      }
    }
    adapter = new AccountAdapter();
    accountList.setAdapter(adapter);
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.tv_add_bank_account:
        openCreateAccount();
        break;
      case R.id.btn_wallet_withdrawals_submit:
        submitAccount();
        break;
    }
  }

  private void openCreateAccount() {
    Intent intent = new Intent(this, CreateBankAccountActivity.class);
    intent.putExtra("flower_number", this.flowerNumber);
    intent.putExtra("hammer_number", this.hammerNumber);
    startActivityForResult(intent, 1);
  }

  /**
   * The loading dialog is shown first, so each early return below dismisses it again. With an
   * empty list, index 0 is not below size 0, so bank is null and nothing is sent.
   */
  private void submitAccount() {
    this.showLoadingDialog();
    Map<String, Object> params = new HashMap<>();
    UserBankListBean.BankInfo bank = selectedIndex < banks.size() ? banks.get(selectedIndex) : null;
    if (bank == null) {
      this.dismissLoadingDialog();
      return;
    }
    // accounts without an id card number must be completed first
    if (TextUtils.isEmpty(bank.getIdcard())) {
      this.dismissLoadingDialog();
      // Uses the same request code 1 as the add link, so a RESULT_OK from this screen is handled
      // by onActivityResult in the same way.
      Intent intent = new Intent(this, CreateBankAccountActivity.class);
      intent.putExtra("flower_number", this.flowerNumber);
      intent.putExtra("hammer_number", this.hammerNumber);
      intent.putExtra("card_id", bank.getCard_id());
      intent.putExtra("card_no", bank.getBank_cardno());
      intent.putExtra("card_name", bank.getBank_name());
      startActivityForResult(intent, 1);
      return;
    }
    // Request fields: type is a fixed literal, and the two amounts go in as floats.
    params.put("truename", bank.getTruename());
    params.put("type", "银行卡");
    params.put("bank_name", bank.getBank_name());
    params.put("bank_cardno", bank.getBank_cardno());
    params.put("flower_num", flowerNumber);
    params.put("knife_num", hammerNumber);
    UserService.getInstance().sendRequest(params, new IBusinessHandle<String>() {
      @Override public void onSuccess(String o) {
        // A response that arrives after the screen has started finishing is dropped, leaving the
        // dialog and the result screen alone.
        if (isFinishing()) {
          return;
        }
        dismissLoadingDialog();
        showWithdrawResult(true);
      }

      @Override public void onError(Request request, ResponseException e) {
        if (isFinishing()) {
          return;
        }
        dismissLoadingDialog();
        showWithdrawResult(false);
      }
    });
  }

  /**
   * The result screen opens for both outcomes, but the caller receives RESULT_OK only on success;
   * finish closes this picker either way.
   */
  private void showWithdrawResult(boolean result) {
    Intent intent = new Intent(this, WithdrawResultActivity.class);
    intent.putExtra("result", result);
    startActivity(intent);
    if(result){
      setResult(RESULT_OK,null);
    }
    finish();
  }

  /**
   * Only request 1 with RESULT_OK closes this screen, passing RESULT_OK to its own caller; other
   * results leave it open.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if(requestCode == 1 && resultCode == RESULT_OK){
      setResult(RESULT_OK);
      finish();
    }
  }

  /**
   * Row views are cached in each row's tag, so recycled rows skip findViewById.
   */
  private static class BankHolder {
    ImageView icon;
    TextView userName;
    TextView bankAndAccount;
    ImageView checkBox;
  }

  private class AccountAdapter extends BaseAdapter {

    @Override public int getCount() {
      return banks.size();
    }

    @Override public UserBankListBean.BankInfo getItem(int i) {
      return banks.get(i);
    }

    @Override public long getItemId(int i) {
      return i;
    }

    @Override public View getView(int i, View view, ViewGroup viewGroup) {
      BankHolder holder;
      View rowView = view;
      // A null convertView means a new row: inflate it and cache its views; otherwise reuse the
      // cached holder.
      if (view == null) {
        holder = new BankHolder();
        rowView = LayoutInflater.from(SelectBankAccountActivity.this).inflate(R.layout.list_item_bank_account, viewGroup, false);
        holder.icon = (ImageView) rowView.findViewById(R.id.iv_bank_icon);
        holder.userName = (TextView) rowView.findViewById(R.id.tv_user_name);
        holder.bankAndAccount = (TextView) rowView.findViewById(R.id.tv_bank_and_account);
        holder.checkBox = (ImageView) rowView.findViewById(R.id.cb_bank_checked);
        rowView.setTag(holder);
      } else {
        holder = (BankHolder) view.getTag();
      }
      UserBankListBean.BankInfo bank = getItem(i);

      // Every row's mark is set explicitly, since a recycled row may still carry the mark from its
      // previous position.
      if (selectedIndex == i) {
        holder.checkBox.setSelected(true);
      } else {
        holder.checkBox.setSelected(false);
      }

      ImageLoaderUtils.displayImageWithPlaceholder(bank.getBank_icon(), holder.icon, R.drawable.empty_photo);
      holder.userName.setText(bank.getTruename());
      // only the last four digits of the card number are shown
      String number = bank.getBank_cardno().substring(bank.getBank_cardno().length() > 4 ? bank.getBank_cardno().length() - 4 : 0);
      // Example: card number 12345678 gives 5678; a number of four digits or fewer is shown whole,
      // because the start index is then 0.
      holder.bankAndAccount.setText(getResources().getString(R.string.bank_name_and_number, bank.getBank_name(), number));
      return rowView;
    }
  }
}

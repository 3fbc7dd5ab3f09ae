/*
 * ButterKnife binding for NewWithdrawCashActivity, created by its ButterKnife.bind(this) call in
 * onCreate: the constructor looks up the balance text, the channel and order lists, the confirm
 * button, the withdraw total and the back button in the content view and assigns them to the
 * activity's fields. unbind reverses this, nulling each field and then target.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class NewWithdrawCashActivity_ViewBinding<T extends NewWithdrawCashActivity> implements Unbinder {
  protected T target;

  public NewWithdrawCashActivity_ViewBinding(T target, View source) {
    this.target = target;

    // These lookups run in onCreate before initView, so every field used there is already set; a
    // missing id fails here rather than later.
    target.mTvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'mTvMoney'", TextView.class);
    target.mRcvWithdrawChannel = Utils.findRequiredViewAsType(source, R.id.rcv_withdraw_channel, "field 'mRcvWithdrawChannel'", RecyclerView.class);
    target.mRcvWithdrawItem = Utils.findRequiredViewAsType(source, R.id.rcv_withdraw_item, "field 'mRcvWithdrawItem'", RecyclerView.class);
    target.mTvConfirmBotton = Utils.findRequiredViewAsType(source, R.id.tv_confirm_botton, "field 'mTvConfirmBotton'", TextView.class);
    target.mTvMoneyWithdraw = Utils.findRequiredViewAsType(source, R.id.tv_money_withdraw, "field 'mTvMoneyWithdraw'", TextView.class);
    target.mTvWithdrawCashLeftBack = Utils.findRequiredViewAsType(source, R.id.tv_withdraw_cash_left_back, "field 'mTvWithdrawCashLeftBack'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvMoney = null;
    target.mRcvWithdrawChannel = null;
    target.mRcvWithdrawItem = null;
    target.mTvConfirmBotton = null;
    target.mTvMoneyWithdraw = null;
    target.mTvWithdrawCashLeftBack = null;

    this.target = null;
  }
}

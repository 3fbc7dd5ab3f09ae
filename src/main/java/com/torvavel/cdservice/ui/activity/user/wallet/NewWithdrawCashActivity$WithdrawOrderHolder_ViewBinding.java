/*
 * ButterKnife binding for a withdraw-order row holder, reached through the holder's
 * ButterKnife.bind call: it fills the choice mark, source name, time and amount views from the row
 * view, and unbind nulls them and then the target.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class NewWithdrawCashActivity$WithdrawOrderHolder_ViewBinding<T extends NewWithdrawCashActivity.WithdrawOrderHolder> implements Unbinder {
  protected T target;

  public NewWithdrawCashActivity$WithdrawOrderHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.iv_choose = Utils.findRequiredViewAsType(source, R.id.iv_choose, "field 'iv_choose'", ImageView.class);
    target.tv_source_name = Utils.findRequiredViewAsType(source, R.id.tv_source_name, "field 'tv_source_name'", TextView.class);
    target.tv_time = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tv_time'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tv_money'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Guards against unbinding twice, since target is only null after an earlier unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_choose = null;
    target.tv_source_name = null;
    target.tv_time = null;
    target.tv_money = null;

    this.target = null;
  }
}

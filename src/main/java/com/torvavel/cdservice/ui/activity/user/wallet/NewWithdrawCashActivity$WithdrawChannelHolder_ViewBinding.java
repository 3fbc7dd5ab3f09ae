/*
 * ButterKnife binding for a withdraw-channel row holder: the constructor fills its choice mark,
 * name, icon and remark views from the row view, and unbind nulls them and then the target, so the
 * holder no longer refers to the views.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class NewWithdrawCashActivity$WithdrawChannelHolder_ViewBinding<T extends NewWithdrawCashActivity.WithdrawChannelHolder> implements Unbinder {
  protected T target;

  public NewWithdrawCashActivity$WithdrawChannelHolder_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type raises an error that names
    // the quoted field.
    target.iv_choose = Utils.findRequiredViewAsType(source, R.id.iv_choose, "field 'iv_choose'", ImageView.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", TextView.class);
    target.iv_icon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'iv_icon'", ImageView.class);
    target.tv_remark = Utils.findRequiredViewAsType(source, R.id.tv_remark, "field 'tv_remark'", TextView.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.iv_choose = null;
    target.tv_name = null;
    target.iv_icon = null;
    target.tv_remark = null;

    this.target = null;
  }
}

/*
 * ButterKnife binding for WithdraHintDialog. The constructor finds the three required views by id
 * and assigns them to the dialog's fields. unbind sets them back to null and drops the target.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class WithdraHintDialog_ViewBinding<T extends WithdraHintDialog> implements Unbinder {
  protected T target;

  public WithdraHintDialog_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'mTvHint'", TextView.class);
    target.mTvConfirm = Utils.findRequiredViewAsType(source, R.id.tv_confirm, "field 'mTvConfirm'", TextView.class);
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // Unbinding twice throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvHint = null;
    target.mTvConfirm = null;
    target.mLlContainer = null;

    this.target = null;
  }
}

/*
 * ButterKnife binding for GetJDCardActivity: the constructor finds the phone-number input and the
 * confirm button in the source view and stores them in the activity's fields, and unbind clears
 * them again.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.ClearEditText;

public class GetJDCardActivity_ViewBinding<T extends GetJDCardActivity> implements Unbinder {
  protected T target;

  public GetJDCardActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvInputPhoneNumber = Utils.findRequiredViewAsType(source, R.id.tv_input_phone_number, "field 'mTvInputPhoneNumber'", ClearEditText.class);
    target.mBtnConfirmChange = Utils.findRequiredViewAsType(source, R.id.btn_confirm_change, "field 'mBtnConfirmChange'", Button.class);
  }

  @Override public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and fails here, because the first call ends by
    // clearing it.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvInputPhoneNumber = null;
    target.mBtnConfirmChange = null;

    this.target = null;
  }
}

/*
 * ButterKnife binding for SettingPwdActivity: the constructor looks up each view id in source and
 * assigns it to the matching field of the activity, and unbind clears those fields again.
 * findRequiredView and findRequiredViewAsType fail when a view is missing or has the wrong type,
 * naming the field in the message. The constructor must run before the activity uses its fields,
 * which is why ButterKnife.bind precedes initListener there. A second unbind throws
 * IllegalStateException because target is null after the first.
 */
package com.torvavel.cdservice.ui.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class SettingPwdActivity_ViewBinding<T extends SettingPwdActivity> implements Unbinder {
  protected T target;

  public SettingPwdActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mInviteCode = Utils.findRequiredViewAsType(source, R.id.invite_code, "field 'mInviteCode'", EditText.class);
    target.mInviteCodeClear = Utils.findRequiredViewAsType(source, R.id.iv_invitecode_clear, "field 'mInviteCodeClear'", ImageView.class);
    // Both underline views are bound as plain View because only their background color is changed.
    target.mPhoneSpace = Utils.findRequiredView(source, R.id.phone_space, "field 'mPhoneSpace'");
    target.mLoginPassword = Utils.findRequiredViewAsType(source, R.id.login_password, "field 'mLoginPassword'", EditText.class);
    target.mNewPasswordSpace = Utils.findRequiredView(source, R.id.new_password_space, "field 'mNewPasswordSpace'");
    target.mConfirmDone = Utils.findRequiredViewAsType(source, R.id.confirm_done, "field 'mConfirmDone'", TextView.class);
    target.mTvSkip = Utils.findRequiredViewAsType(source, R.id.tv_skip, "field 'mTvSkip'", TextView.class);
    target.mScrollview = Utils.findRequiredViewAsType(source, R.id.scrollview, "field 'mScrollview'", ScrollView.class);
    target.mIvPwdTroggle = Utils.findRequiredViewAsType(source, R.id.iv_pwd_visible, "field 'mIvPwdTroggle'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mInviteCode = null;
    target.mInviteCodeClear = null;
    target.mPhoneSpace = null;
    target.mLoginPassword = null;
    target.mNewPasswordSpace = null;
    target.mConfirmDone = null;
    target.mTvSkip = null;
    target.mScrollview = null;
    target.mIvPwdTroggle = null;

    // Clearing target marks the binding as used up, so later unbind calls hit the check above.
    this.target = null;
  }
}

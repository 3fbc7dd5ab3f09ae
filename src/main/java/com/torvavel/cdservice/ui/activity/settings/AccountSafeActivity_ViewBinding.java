/*
 * Fills AccountSafeActivity's two password rows from a source view by id, failing at once through
 * findRequiredViewAsType if either view is missing or has another type. unbind nulls both fields
 * and the target, so only the first call succeeds; a second call throws IllegalStateException.
 */
package com.torvavel.cdservice.ui.activity.settings;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class AccountSafeActivity_ViewBinding<T extends AccountSafeActivity> implements Unbinder {
  protected T target;

  public AccountSafeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRlModifyPassword = Utils.findRequiredViewAsType(source, R.id.rl_modify_password, "field 'mRlModifyPassword'", RelativeLayout.class);
    target.mRlSetPassword = Utils.findRequiredViewAsType(source, R.id.rl_set_password, "field 'mRlSetPassword'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRlModifyPassword = null;
    target.mRlSetPassword = null;

    this.target = null;
  }
}

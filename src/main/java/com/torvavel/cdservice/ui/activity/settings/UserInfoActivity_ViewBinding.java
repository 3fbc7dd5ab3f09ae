/*
 * Fills eleven fields of UserInfoActivity with views from a source view, and clears them again.
 * The constructor looks up each view by its R.id and expected type through ButterKnife's Utils, so
 * a missing or mistyped view fails there rather than on first use. unbind nulls every field and
 * then the target itself, so a second call throws IllegalStateException.
 */
package com.torvavel.cdservice.ui.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.RoundImageView;

public class UserInfoActivity_ViewBinding<T extends UserInfoActivity> implements Unbinder {
  /**
   * Non-null only between construction and unbind. The null check in unbind relies on this.
   */
  protected T target;

  public UserInfoActivity_ViewBinding(T target, View source) {
    this.target = target;

    // ButterKnife uses the description string in the exception message when the view is absent or
    // of another type.
    target.mIvHeadImage = Utils.findRequiredViewAsType(source, R.id.iv_head_image, "field 'mIvHeadImage'", RoundImageView.class);
    target.mLlHeadImage = Utils.findRequiredViewAsType(source, R.id.ll_head_image, "field 'mLlHeadImage'", LinearLayout.class);
    target.mIvUserName = Utils.findRequiredViewAsType(source, R.id.iv_user_name, "field 'mIvUserName'", ImageView.class);
    target.mTvUserName = Utils.findRequiredViewAsType(source, R.id.tv_user_name, "field 'mTvUserName'", TextView.class);
    target.mRlUserName = Utils.findRequiredViewAsType(source, R.id.rl_user_name, "field 'mRlUserName'", RelativeLayout.class);
    target.mTvUserAccount = Utils.findRequiredViewAsType(source, R.id.tv_user_account, "field 'mTvUserAccount'", TextView.class);
    target.mRlUserAccount = Utils.findRequiredViewAsType(source, R.id.rl_user_account, "field 'mRlUserAccount'", RelativeLayout.class);
    target.mTvUserRole = Utils.findRequiredViewAsType(source, R.id.tv_user_role, "field 'mTvUserRole'", TextView.class);
    target.mRlUserRole = Utils.findRequiredViewAsType(source, R.id.rl_user_role, "field 'mRlUserRole'", RelativeLayout.class);
    target.mTvUserCompany = Utils.findRequiredViewAsType(source, R.id.tv_user_company, "field 'mTvUserCompany'", TextView.class);
    target.mRlUserCompany = Utils.findRequiredViewAsType(source, R.id.rl_user_company, "field 'mRlUserCompany'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvHeadImage = null;
    target.mLlHeadImage = null;
    target.mIvUserName = null;
    target.mTvUserName = null;
    target.mRlUserName = null;
    target.mTvUserAccount = null;
    target.mRlUserAccount = null;
    target.mTvUserRole = null;
    target.mRlUserRole = null;
    target.mTvUserCompany = null;
    target.mRlUserCompany = null;

    // Clearing the target last marks the bindings as released, so a second unbind throws instead
    // of silently doing nothing.
    this.target = null;
  }
}

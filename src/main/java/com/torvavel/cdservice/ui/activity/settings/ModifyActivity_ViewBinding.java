/*
 * Fills ModifyActivity's back icon, title text, done button, title bar and name field from a
 * source view by id, failing at once if any is missing or has another type. unbind nulls all five
 * fields and then the target, so it works only once; a second call throws IllegalStateException.
 */
package com.torvavel.cdservice.ui.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.ClearEditText;

public class ModifyActivity_ViewBinding<T extends ModifyActivity> implements Unbinder {
  protected T target;

  public ModifyActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Every lookup is required, so the layout given to ModifyActivity must contain all five ids.
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mTitleCenterText = Utils.findRequiredViewAsType(source, R.id.title_center_text, "field 'mTitleCenterText'", TextView.class);
    target.mTvDone = Utils.findRequiredViewAsType(source, R.id.tv_done, "field 'mTvDone'", TextView.class);
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
    target.mClearEditText = Utils.findRequiredViewAsType(source, R.id.clear_edit_text, "field 'mClearEditText'", ClearEditText.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBack = null;
    target.mTitleCenterText = null;
    target.mTvDone = null;
    target.mRlTitle = null;
    target.mClearEditText = null;

    this.target = null;
  }
}

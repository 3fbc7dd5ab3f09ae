/*
 * Fills CanInspectionAreaActivity's four annotated view fields from the inflated layout, and
 * clears them again on unbind.
 */
package com.torvavel.cdservice.ui.activity.inspection;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class CanInspectionAreaActivity_ViewBinding<T extends CanInspectionAreaActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required: a missing id or a view of another type makes findRequiredViewAsType
   * throw, naming the field in its message.
   */
  public CanInspectionAreaActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvSelectAll = Utils.findRequiredViewAsType(source, R.id.tv_select_all, "field 'mTvSelectAll'", TextView.class);
    target.mTvSelectNum = Utils.findRequiredViewAsType(source, R.id.tv_select_num, "field 'mTvSelectNum'", TextView.class);
    target.mLl_container = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLl_container'", LinearLayout.class);
    target.mButEntering = Utils.findRequiredViewAsType(source, R.id.but_entering, "field 'mButEntering'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one sets target to null after clearing the fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvSelectAll = null;
    target.mTvSelectNum = null;
    target.mLl_container = null;
    target.mButEntering = null;

    this.target = null;
  }
}

/*
 * Assigns the TabLayout and ViewPager of GetAndRepayRecordActivity from its layout through
 * ButterKnife's required-view lookup, which reports the quoted field name when a view is absent.
 * unbind clears both fields and the target, so a second call throws IllegalStateException.
 */
package com.torvavel.cdservice.ui.activity.creditscore;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class GetAndRepayRecordActivity_ViewBinding<T extends GetAndRepayRecordActivity> implements Unbinder {
  protected T target;

  public GetAndRepayRecordActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTabGetRepayRecord = Utils.findRequiredViewAsType(source, R.id.tab_get_repay_record, "field 'mTabGetRepayRecord'", TabLayout.class);
    target.mVpGetRepayRecord = Utils.findRequiredViewAsType(source, R.id.vp_get_repay_record, "field 'mVpGetRepayRecord'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTabGetRepayRecord = null;
    target.mVpGetRepayRecord = null;

    this.target = null;
  }
}

/*
 * Connects the fields of CollectFeesListActivity to views in its layout: the constructor finds
 * each required view by id under the source view, casts it to the field's type and stores it on
 * the target. unbind clears those fields and the target reference. The quoted field names label a
 * failed lookup.
 */
package com.torvavel.cdservice.ui.activity.park;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class CollectFeesListActivity_ViewBinding<T extends CollectFeesListActivity> implements Unbinder {
  protected T target;

  public CollectFeesListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.rbLeft = Utils.findRequiredViewAsType(source, R.id.rb_left, "field 'rbLeft'", RadioButton.class);
    target.rbRight = Utils.findRequiredViewAsType(source, R.id.rb_right, "field 'rbRight'", RadioButton.class);
    target.rgTop = Utils.findRequiredViewAsType(source, R.id.rg_top, "field 'rgTop'", RadioGroup.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds the target already cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rbLeft = null;
    target.rbRight = null;
    target.rgTop = null;
    target.viewPager = null;

    this.target = null;
  }
}

/*
 * Binds mDoubleListLayout in SelectCustomerActivity to the view with id double_list_layout,
 * failing if that view is missing, and clears the field again on unbind.
 */
package com.torvavel.cdservice.ui.activity.feecollected;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.DoubleListLayout;

public class SelectCustomerActivity_ViewBinding<T extends SelectCustomerActivity> implements Unbinder {
  protected T target;

  public SelectCustomerActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mDoubleListLayout = Utils.findRequiredViewAsType(source, R.id.double_list_layout, "field 'mDoubleListLayout'", DoubleListLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mDoubleListLayout = null;

    this.target = null;
  }
}

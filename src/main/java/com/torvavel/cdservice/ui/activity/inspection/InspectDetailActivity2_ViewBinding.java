/*
 * Connects InspectDetailActivity2.mRecyclerView to the view with id recycler_view.
 * findRequiredViewAsType fails if that view is missing. unbind clears both the field and the
 * target, and a second unbind throws IllegalStateException.
 */
package com.torvavel.cdservice.ui.activity.inspection;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class InspectDetailActivity2_ViewBinding<T extends InspectDetailActivity2> implements Unbinder {
  protected T target;

  public InspectDetailActivity2_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;

    this.target = null;
  }
}

/*
 * Binds PeopleFragment's list and loading views by id from the inflated layout, failing at
 * construction when either required view is missing, and clears them on unbind.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.LoadingLayout;

public class PeopleFragment_ViewBinding<T extends PeopleFragment> implements Unbinder {
  protected T target;

  public PeopleFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'mRecyclerView'", RecyclerView.class);
    target.reloading = Utils.findRequiredViewAsType(source, R.id.reloading, "field 'reloading'", LoadingLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, since the first one drops the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.reloading = null;

    this.target = null;
  }
}

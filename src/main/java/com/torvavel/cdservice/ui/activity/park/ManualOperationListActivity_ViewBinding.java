/*
 * ButterKnife binding for `ManualOperationListActivity`: the constructor finds the pull-to-refresh
 * list in the source view and sets it on the target, and `unbind` clears that field.
 */
package com.torvavel.cdservice.ui.activity.park;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.torvavel.cdservice.R;

public class ManualOperationListActivity_ViewBinding<T extends ManualOperationListActivity> implements Unbinder {
  protected T target;

  public ManualOperationListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.pullToRefreshRecyclerView = Utils.findRequiredViewAsType(source, R.id.pull_to_refresh_recycler_view, "field 'pullToRefreshRecyclerView'", PullToRefreshRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Clearing `target` on the first call makes a second `unbind` throw.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pullToRefreshRecyclerView = null;
  }
}

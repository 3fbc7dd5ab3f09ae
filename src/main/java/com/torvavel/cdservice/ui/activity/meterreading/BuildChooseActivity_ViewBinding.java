/*
 * Looks up BuildChooseActivity's list view by id when constructed and stores it in the activity's
 * field; unbind clears that field and the stored target, so a second unbind throws
 * IllegalStateException.
 */
package com.torvavel.cdservice.ui.activity.meterreading;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.torvavel.cdservice.R;

public class BuildChooseActivity_ViewBinding<T extends BuildChooseActivity> implements Unbinder {
  protected T target;

  public BuildChooseActivity_ViewBinding(T target, View view) {
    this.target = target;

    // findRequiredViewAsType throws if rcv_build_list is absent from the layout or is of another
    // class.
    target.mRcvBuildList = Utils.findRequiredViewAsType(view, R.id.rcv_build_list, "field 'mRcvBuildList'", PullToRefreshRecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRcvBuildList = null;

    this.target = null;
  }
}

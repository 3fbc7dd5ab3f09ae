/*
 * Binds the work-order activity's list and loading-layout fields to views found by id, failing
 * with the field's name if either view is missing or of another type; unbind clears both fields
 * and the target.
 */
package com.easemob.chatui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.LoadingLayout;

public class WorkOrderMessageActivity_ViewBinding<T extends WorkOrderMessageActivity> implements Unbinder {
  protected T target;

  public WorkOrderMessageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mWorkOrderMessageList = Utils.findRequiredViewAsType(source, R.id.pv_work_order_message_list, "field 'mWorkOrderMessageList'", PullToRefreshRecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.ll_loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because the first call clears target at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWorkOrderMessageList = null;
    target.mLoadingLayout = null;

    this.target = null;
  }
}

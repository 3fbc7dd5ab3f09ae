/*
 * Assigns SystemNoticeActivity's two @BindView fields from the source view, failing if an id is
 * missing or has another type, and nulls them in unbind. The string names the field in that error.
 * unbind clears target, so a second call throws IllegalStateException.
 */
package com.easemob.chatui.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.LoadingLayout;

public class SystemNoticeActivity_ViewBinding<T extends SystemNoticeActivity> implements Unbinder {
  protected T target;

  public SystemNoticeActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mMessageList = Utils.findRequiredViewAsType(source, R.id.pv_work_order_message_list, "field 'mMessageList'", PullToRefreshRecyclerView.class);
    target.mLlLoadingLayout = Utils.findRequiredViewAsType(source, R.id.ll_loading_layout, "field 'mLlLoadingLayout'", LoadingLayout.class);
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mMessageList = null;
    target.mLlLoadingLayout = null;

    this.target = null;
  }
}

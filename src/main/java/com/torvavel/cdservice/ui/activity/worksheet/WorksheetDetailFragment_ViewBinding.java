/*
 * Binds and releases the fragment's two views. The constructor finds the pull-to-refresh list and
 * the loading layout in the source view by id and writes them into the target's fields. unbind
 * clears both fields and the target. findRequiredViewAsType fails when an id is missing or has
 * another type, and a second unbind throws IllegalStateException.
 */
package com.torvavel.cdservice.ui.activity.worksheet;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.LoadingLayout;

/**
 * @说明: 工单类型列表Fragment的视图绑定
 */

public class WorksheetDetailFragment_ViewBinding<T extends WorksheetDetailFragment> implements Unbinder {
  protected T target;

  public WorksheetDetailFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.simple_list_view_worksheet, "field 'mListView'", PullToRefreshRecyclerView.class);
    target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.ll_loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mListView = null;
    target.mLoadingLayout = null;

    this.target = null;
  }
}

/*
 * Looks up the list activity's RecyclerView and no-data frame by id in the given root view, and
 * clears both in unbind. The lookup fails when either id is missing or has the wrong view type.
 */
package com.torvavel.cdservice.ui.activity.report;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class PresentationListActivity_ViewBinding<T extends PresentationListActivity> implements Unbinder {
  protected T target;

  public PresentationListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rcv_report, "field 'mRecyclerView'", RecyclerView.class);
    target.flNoData = Utils.findRequiredViewAsType(source, R.id.fl_no_data, "field 'flNoData'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding twice throws here, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mRecyclerView = null;
    target.flNoData = null;

    this.target = null;
  }
}

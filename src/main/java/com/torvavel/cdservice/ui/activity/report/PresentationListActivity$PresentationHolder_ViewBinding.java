/*
 * Fills the holder's title view from the item view when a row holder is bound, and clears it on
 * unbind. The lookup fails when tv_title is absent from the row layout or is not a TextView.
 */
package com.torvavel.cdservice.ui.activity.report;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class PresentationListActivity$PresentationHolder_ViewBinding<T extends PresentationListActivity.PresentationHolder> implements Unbinder {
  protected T target;

  public PresentationListActivity$PresentationHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled after the field so that a repeated unbind is caught by this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvTitle = null;

    this.target = null;
  }
}

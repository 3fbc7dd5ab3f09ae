/*
 * Binds the indicator image, status text, time text and divider of one schedule row onto
 * CreateRepairHandleStatusFragment.ViewHolder, and clears them on unbind. The lookups are
 * required, so a row layout without one of these ids fails when the holder is built.
 */
package com.torvavel.cdservice.ui.activity.repair;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class CreateRepairHandleStatusFragment$ViewHolder_ViewBinding<T extends CreateRepairHandleStatusFragment.ViewHolder> implements Unbinder {
  protected T target;

  public CreateRepairHandleStatusFragment$ViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mProcessIndicator = Utils.findRequiredViewAsType(source, R.id.iv_worksheet_process_indicator, "field 'mProcessIndicator'", ImageView.class);
    target.mStatusDescription = Utils.findRequiredViewAsType(source, R.id.tv_worksheet_process_status_description, "field 'mStatusDescription'", TextView.class);
    target.mProcessTime = Utils.findRequiredViewAsType(source, R.id.tv_worksheet_process_time, "field 'mProcessTime'", TextView.class);
    // The divider is looked up without a type, because the holder declares it as a plain View.
    target.mDivider = Utils.findRequiredView(source, R.id.worksheet_process_divider, "field 'mDivider'");
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProcessIndicator = null;
    target.mStatusDescription = null;
    target.mProcessTime = null;
    target.mDivider = null;

    this.target = null;
  }
}

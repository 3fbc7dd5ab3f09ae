/*
 * Fills the activity's seven annotated view fields with views looked up by id in a source view,
 * and clears them again when unbound. The constructor keeps the target and sets each field. unbind
 * sets those fields and the target to null, so any later unbind call throws IllegalStateException.
 */
package com.torvavel.cdservice.ui.activity.conventionfee;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class PrePayBillActivity_ViewBinding<T extends PrePayBillActivity> implements Unbinder {
  protected T target;

  public PrePayBillActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type, and names
    // the field in the error message.
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvRoom = Utils.findRequiredViewAsType(source, R.id.tv_room, "field 'mTvRoom'", TextView.class);
    target.mRcvPrepay = Utils.findRequiredViewAsType(source, R.id.rcv_prepay, "field 'mRcvPrepay'", RecyclerView.class);
    target.mTvFeeTotal = Utils.findRequiredViewAsType(source, R.id.tv_fee_total, "field 'mTvFeeTotal'", TextView.class);
    target.mTvGenerateBill = Utils.findRequiredViewAsType(source, R.id.tv_generate_bill, "field 'mTvGenerateBill'", TextView.class);
    target.mTitleCenterText = Utils.findRequiredViewAsType(source, R.id.title_center_text, "field 'mTitleCenterText'", TextView.class);
    target.mTitleTvBack = Utils.findRequiredViewAsType(source, R.id.title_tv_back, "field 'mTitleTvBack'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is null only after an earlier unbind, so this check rejects a second call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTvName = null;
    target.mTvRoom = null;
    target.mRcvPrepay = null;
    target.mTvFeeTotal = null;
    target.mTvGenerateBill = null;
    target.mTitleCenterText = null;
    target.mTitleTvBack = null;

    this.target = null;
  }
}

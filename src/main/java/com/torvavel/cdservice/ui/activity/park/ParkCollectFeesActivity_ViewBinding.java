/*
 * Looks up the views of a fee-collection screen by resource ID in the source view, casts each to
 * its widget type and stores it in a field of the target activity. Clicks on three of those views
 * (the top-right text, the village row and the query button) are routed to the target's single
 * onClick method. The constructor must run before the activity reads any of these fields. unbind
 * reverses the work by nulling every field, detaching the three listeners and dropping the target,
 * and can run only once.
 */
package com.torvavel.cdservice.ui.activity.park;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class ParkCollectFeesActivity_ViewBinding<T extends ParkCollectFeesActivity> implements Unbinder {
  protected T target;

  /**
   * Kept apart from the target's field so that unbind can still reach this view and clear its
   * listener after the target fields have been nulled.
   */
  private View tvTopRightView;

  private View llVillageNameView;

  private View butQueryView;

  /**
   * Each required lookup fails with a message naming the field, and the method when there is one,
   * if the ID is absent from source or the view has a different type.
   */
  public ParkCollectFeesActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.titleTvBack = Utils.findRequiredViewAsType(source, R.id.title_tv_back, "field 'titleTvBack'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_top_right, "field 'tvTopRight' and method 'onClick'");
    target.tvTopRight = Utils.castView(view, R.id.tv_top_right, "field 'tvTopRight'", TextView.class);
    this.tvTopRightView = view;
    // The debouncing listener ignores further clicks until the click it is handling has been
    // dispatched, so a fast double tap should reach onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All three listeners call the same target.onClick, which has to tell the views apart by
        // their IDs.
        target.onClick(p0);
      }
    });
    target.tvVillageName = Utils.findRequiredViewAsType(source, R.id.tv_village_name, "field 'tvVillageName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ll_village_name, "field 'llVillageName' and method 'onClick'");
    target.llVillageName = Utils.castView(view, R.id.ll_village_name, "field 'llVillageName'", LinearLayout.class);
    this.llVillageNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.etProvinceCode = Utils.findRequiredViewAsType(source, R.id.et_province_code, "field 'etProvinceCode'", EditText.class);
    target.etPlateNumber = Utils.findRequiredViewAsType(source, R.id.et_plate_number, "field 'etPlateNumber'", EditText.class);
    view = Utils.findRequiredView(source, R.id.but_query, "field 'butQuery' and method 'onClick'");
    target.butQuery = Utils.castView(view, R.id.but_query, "field 'butQuery'", Button.class);
    this.butQueryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvAmountToBePaid = Utils.findRequiredViewAsType(source, R.id.tv_amount_to_be_paid, "field 'tvAmountToBePaid'", TextView.class);
    target.tvComeOnTime = Utils.findRequiredViewAsType(source, R.id.tv_come_on_time, "field 'tvComeOnTime'", TextView.class);
    target.tvDuration = Utils.findRequiredViewAsType(source, R.id.tv_duration, "field 'tvDuration'", TextView.class);
    target.tvParkingFee = Utils.findRequiredViewAsType(source, R.id.tv_parking_fee, "field 'tvParkingFee'", TextView.class);
    target.tvAlreadyPayFees = Utils.findRequiredViewAsType(source, R.id.tv_already_pay_fees, "field 'tvAlreadyPayFees'", TextView.class);
    target.tvRefund = Utils.findRequiredViewAsType(source, R.id.tv_refund, "field 'tvRefund'", TextView.class);
    target.butCollectFees = Utils.findRequiredViewAsType(source, R.id.but_collect_fees, "field 'butCollectFees'", Button.class);
    target.ll_success = Utils.findRequiredViewAsType(source, R.id.ll_success, "field 'll_success'", LinearLayout.class);
    target.ll_Initial = Utils.findRequiredViewAsType(source, R.id.ll_Initial, "field 'll_Initial'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is nulled at the end of the first call, so a second call throws here; callers
    // must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTvBack = null;
    target.tvTopRight = null;
    target.tvVillageName = null;
    target.llVillageName = null;
    target.etProvinceCode = null;
    target.etPlateNumber = null;
    target.butQuery = null;
    target.tvAmountToBePaid = null;
    target.tvComeOnTime = null;
    target.tvDuration = null;
    target.tvParkingFee = null;
    target.tvAlreadyPayFees = null;
    target.tvRefund = null;
    target.butCollectFees = null;
    target.ll_success = null;
    target.ll_Initial = null;

    // The listeners are cleared through the saved view references because the target fields are
    // already null here; this also stops the views from holding listeners that capture the target.
    this.tvTopRightView.setOnClickListener(null);
    this.tvTopRightView = null;
    this.llVillageNameView.setOnClickListener(null);
    this.llVillageNameView = null;
    this.butQueryView.setOnClickListener(null);
    this.butQueryView = null;

    this.target = null;
  }
}

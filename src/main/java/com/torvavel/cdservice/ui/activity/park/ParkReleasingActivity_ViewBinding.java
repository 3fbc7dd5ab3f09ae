/*
 * Fills each view field of the activity by ID from the source view, failing with a message that
 * names the field if a view is missing or of the wrong type. unbind nulls those fields and forgets
 * the target, so a second call throws.
 */
package com.torvavel.cdservice.ui.activity.park;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class ParkReleasingActivity_ViewBinding<T extends ParkReleasingActivity> implements Unbinder {
  protected T target;

  /**
   * Each lookup is required, so a layout without one of these IDs fails here at bind time rather
   * than later when the field is first used.
   */
  public ParkReleasingActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleTvBack = Utils.findRequiredViewAsType(source, R.id.title_tv_back, "field 'titleTvBack'", TextView.class);
    target.tvVillageName = Utils.findRequiredViewAsType(source, R.id.tv_village_name, "field 'tvVillageName'", TextView.class);
    target.llVillageName = Utils.findRequiredViewAsType(source, R.id.ll_village_name, "field 'llVillageName'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.etProvinceCode = Utils.findRequiredViewAsType(source, R.id.et_province_code, "field 'etProvinceCode'", EditText.class);
    target.etPlateNumber = Utils.findRequiredViewAsType(source, R.id.et_plate_number, "field 'etPlateNumber'", EditText.class);
    target.butRevise = Utils.findRequiredViewAsType(source, R.id.but_revise, "field 'butRevise'", Button.class);
    target.tvIdentity = Utils.findRequiredViewAsType(source, R.id.tv_identity, "field 'tvIdentity'", TextView.class);
    target.tvLockState = Utils.findRequiredViewAsType(source, R.id.tv_lock_state, "field 'tvLockState'", TextView.class);
    target.butBottom = Utils.findRequiredViewAsType(source, R.id.but_bottom, "field 'butBottom'", Button.class);
    target.ll_result = Utils.findRequiredViewAsType(source, R.id.ll_result, "field 'll_result'", LinearLayout.class);
    target.ll_container_code = Utils.findRequiredViewAsType(source, R.id.ll_container_code, "field 'll_container_code'", LinearLayout.class);
    target.sv_container = Utils.findRequiredViewAsType(source, R.id.sv_container, "field 'sv_container'", ScrollView.class);
    target.ll_bottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'll_bottom'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleTvBack = null;
    target.tvVillageName = null;
    target.llVillageName = null;
    target.recyclerView = null;
    target.etProvinceCode = null;
    target.etPlateNumber = null;
    target.butRevise = null;
    target.tvIdentity = null;
    target.tvLockState = null;
    target.butBottom = null;
    target.ll_result = null;
    target.ll_container_code = null;
    target.sv_container = null;
    target.ll_bottom = null;

    this.target = null;
  }
}

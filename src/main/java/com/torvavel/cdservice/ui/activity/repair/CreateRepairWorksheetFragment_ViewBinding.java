/*
 * Connects CreateRepairWorksheetFragment's annotated fields to views in the inflated layout, in
 * the Butterknife style. The constructor assigns every field at once, and unbind clears them all
 * together with the target reference.
 */
package com.torvavel.cdservice.ui.activity.repair;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class CreateRepairWorksheetFragment_ViewBinding<T extends CreateRepairWorksheetFragment> implements Unbinder {
  protected T target;

  public CreateRepairWorksheetFragment_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the source view or is not of the
    // requested type. The quoted field name is used in that error message.
    target.mPropertyName = Utils.findRequiredViewAsType(source, R.id.tv_repair_worksheet_detail_property_name, "field 'mPropertyName'", TextView.class);
    target.mRoomNumber = Utils.findRequiredViewAsType(source, R.id.tv_repair_worksheet_detail_room_number, "field 'mRoomNumber'", TextView.class);
    target.mCreatorName = Utils.findRequiredViewAsType(source, R.id.tv_repair_worksheet_detail_creator_name, "field 'mCreatorName'", TextView.class);
    target.mContactPhone = Utils.findRequiredViewAsType(source, R.id.tv_repair_worksheet_detail_contact_phone, "field 'mContactPhone'", TextView.class);
    target.mDetailTime = Utils.findRequiredViewAsType(source, R.id.tv_repair_worksheet_detail_time, "field 'mDetailTime'", TextView.class);
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.tv_repair_worksheet_detail_description, "field 'mDescription'", TextView.class);
    target.mImageContainer = Utils.findRequiredViewAsType(source, R.id.ll_worksheet_detail_detail_image_container, "field 'mImageContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call to unbind fails loudly instead of silently clearing an already-released
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields stops the fragment from holding views after the binding is released.
    target.mPropertyName = null;
    target.mRoomNumber = null;
    target.mCreatorName = null;
    target.mContactPhone = null;
    target.mDetailTime = null;
    target.mDescription = null;
    target.mImageContainer = null;

    this.target = null;
  }
}

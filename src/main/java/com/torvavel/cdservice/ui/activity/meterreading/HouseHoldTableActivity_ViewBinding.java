/*
 * Wires each bound field of HouseHoldTableActivity to its view under the given root and clears
 * them again on unbind. The constructor looks up all thirteen views by id and checks that each
 * exists and has the expected class, so the activity's fields can be used only after it has run.
 * unbind nulls every field and then the stored target, so a second call throws
 * IllegalStateException.
 */
package com.torvavel.cdservice.ui.activity.meterreading;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.LeftTextRightTextView;

public class HouseHoldTableActivity_ViewBinding<T extends HouseHoldTableActivity> implements Unbinder {
  protected T target;

  public HouseHoldTableActivity_ViewBinding(T target, View view) {
    this.target = target;

    // findRequiredViewAsType throws if an id is absent from the layout or the view has another
    // class, so renaming one of these ids in the layout fails here at bind time instead of later
    // when the field is used.
    target.mHouseHoldTableBuild = Utils.findRequiredViewAsType(view, R.id.house_hold_table_build, "field 'mHouseHoldTableBuild'", LeftTextRightTextView.class);
    target.mHouseHoldTableCustomName = Utils.findRequiredViewAsType(view, R.id.house_hold_table_custom_name, "field 'mHouseHoldTableCustomName'", LeftTextRightTextView.class);
    target.mHouseHoldTableNo = Utils.findRequiredViewAsType(view, R.id.house_hold_table_no, "field 'mHouseHoldTableNo'", LeftTextRightTextView.class);
    target.mHouseHoldTableLastReading = Utils.findRequiredViewAsType(view, R.id.house_hold_table_last_reading, "field 'mHouseHoldTableLastReading'", LeftTextRightTextView.class);
    target.mHouseHoldTableChange = Utils.findRequiredViewAsType(view, R.id.house_hold_table_change, "field 'mHouseHoldTableChange'", LeftTextRightTextView.class);
    target.mHouseHoldTableNowReading = Utils.findRequiredViewAsType(view, R.id.house_hold_table_now_reading, "field 'mHouseHoldTableNowReading'", LeftTextRightTextView.class);
    target.mHouseHoldTableLastPeople = Utils.findRequiredViewAsType(view, R.id.house_hold_table_last_people, "field 'mHouseHoldTableLastPeople'", LeftTextRightTextView.class);
    target.mHouseHoldTableLastDate = Utils.findRequiredViewAsType(view, R.id.house_hold_table_last_date, "field 'mHouseHoldTableLastDate'", LeftTextRightTextView.class);
    target.mHouseHoldTableNowPeople = Utils.findRequiredViewAsType(view, R.id.house_hold_table_now_people, "field 'mHouseHoldTableNowPeople'", LeftTextRightTextView.class);
    target.mHouseHoldTableNowData = Utils.findRequiredViewAsType(view, R.id.house_hold_table_now_data, "field 'mHouseHoldTableNowData'", LeftTextRightTextView.class);
    // The confirm button is the only field bound as a plain TextView; every other field is a
    // LeftTextRightTextView.
    target.mTvHouseHoldConfirm = Utils.findRequiredViewAsType(view, R.id.tv_house_hold_confirm, "field 'mTvHouseHoldConfirm'", TextView.class);
    target.mHouseHoldTableVillage = Utils.findRequiredViewAsType(view, R.id.house_hold_table_village, "field 'mHouseHoldTableVillage'", LeftTextRightTextView.class);
    target.mHouseHoldTableMouth = Utils.findRequiredViewAsType(view, R.id.house_hold_table_mouth, "field 'mHouseHoldTableMouth'", LeftTextRightTextView.class);
  }

  @Override
  public void unbind() {
    // The target is copied to a local so the fields can still be cleared after the stored
    // reference is checked.
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHouseHoldTableBuild = null;
    target.mHouseHoldTableCustomName = null;
    target.mHouseHoldTableNo = null;
    target.mHouseHoldTableLastReading = null;
    target.mHouseHoldTableChange = null;
    target.mHouseHoldTableNowReading = null;
    target.mHouseHoldTableLastPeople = null;
    target.mHouseHoldTableLastDate = null;
    target.mHouseHoldTableNowPeople = null;
    target.mHouseHoldTableNowData = null;
    target.mTvHouseHoldConfirm = null;
    target.mHouseHoldTableVillage = null;
    target.mHouseHoldTableMouth = null;

    // Clearing the target last is what makes a repeated unbind hit the check above.
    this.target = null;
  }
}

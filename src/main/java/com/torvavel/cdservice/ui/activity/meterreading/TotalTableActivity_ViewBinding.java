/*
 * Connects TotalTableActivity's @BindView fields to the views in its layout and releases them
 * again. The constructor looks up each id in the source view, checks that it exists and has the
 * expected type, and assigns it to the matching field. ButterKnife.bind(this) in onCreate reaches
 * this class by its name. unbind nulls every field and then the target, and can run only once.
 */
package com.torvavel.cdservice.ui.activity.meterreading;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.LeftTextRightTextView;

public class TotalTableActivity_ViewBinding<T extends TotalTableActivity> implements Unbinder {
  /**
   * Activity whose fields are filled. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  protected T target;

  public TotalTableActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted field description is what appears in that error.
    target.mTotalTableBuild = Utils.findRequiredViewAsType(source, R.id.total_table_build, "field 'mTotalTableBuild'", LeftTextRightTextView.class);
    target.mTotalTableNo = Utils.findRequiredViewAsType(source, R.id.total_table_no, "field 'mTotalTableNo'", LeftTextRightTextView.class);
    target.mTotalTableLastReading = Utils.findRequiredViewAsType(source, R.id.total_table_last_reading, "field 'mTotalTableLastReading'", LeftTextRightTextView.class);
    target.mTotalTableNowReading = Utils.findRequiredViewAsType(source, R.id.total_table_now_reading, "field 'mTotalTableNowReading'", LeftTextRightTextView.class);
    target.mTotalTableDiff = Utils.findRequiredViewAsType(source, R.id.total_table_diff, "field 'mTotalTableDiff'", LeftTextRightTextView.class);
    target.mTotalTableLastPeople = Utils.findRequiredViewAsType(source, R.id.total_table_last_people, "field 'mTotalTableLastPeople'", LeftTextRightTextView.class);
    target.mTotalTableLastDate = Utils.findRequiredViewAsType(source, R.id.total_table_last_date, "field 'mTotalTableLastDate'", LeftTextRightTextView.class);
    target.mTotalTableNowPeople = Utils.findRequiredViewAsType(source, R.id.total_table_now_people, "field 'mTotalTableNowPeople'", LeftTextRightTextView.class);
    target.mTotalTableNowData = Utils.findRequiredViewAsType(source, R.id.total_table_now_data, "field 'mTotalTableNowData'", LeftTextRightTextView.class);
    target.mTvTotalTableConfirm = Utils.findRequiredViewAsType(source, R.id.tv_total_table_confirm, "field 'mTvTotalTableConfirm'", TextView.class);
    target.mTotalTableVillage = Utils.findRequiredViewAsType(source, R.id.total_table_village, "field 'mTotalTableVillage'", LeftTextRightTextView.class);
    target.mTotalTableMouth = Utils.findRequiredViewAsType(source, R.id.total_table_mouth, "field 'mTotalTableMouth'", LeftTextRightTextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to its views.
    target.mTotalTableBuild = null;
    target.mTotalTableNo = null;
    target.mTotalTableLastReading = null;
    target.mTotalTableNowReading = null;
    target.mTotalTableDiff = null;
    target.mTotalTableLastPeople = null;
    target.mTotalTableLastDate = null;
    target.mTotalTableNowPeople = null;
    target.mTotalTableNowData = null;
    target.mTvTotalTableConfirm = null;
    target.mTotalTableVillage = null;
    target.mTotalTableMouth = null;

    this.target = null;
  }
}

/*
 * Connects the eleven view fields of GetAndRepayDetailActivity to the views in its layout and
 * releases them again. The constructor looks up each id in source with ButterKnife's
 * findRequiredViewAsType, which casts to the given class and reports the quoted field name when
 * the view is absent. unbind clears every field and then its own target, so a second unbind
 * throws.
 */
package com.torvavel.cdservice.ui.activity.creditscore;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class GetAndRepayDetailActivity_ViewBinding<T extends GetAndRepayDetailActivity> implements Unbinder {
  /**
   * The activity whose fields are set; it becomes null after unbind, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Must run before any code reads the view fields; in the activity this happens through
   * ButterKnife.bind in onCreate.
   */
  public GetAndRepayDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mTvRecordDetailName = Utils.findRequiredViewAsType(source, R.id.tv_record_detail_name, "field 'mTvRecordDetailName'", TextView.class);
    target.mTvRecordDetailPhone = Utils.findRequiredViewAsType(source, R.id.tv_record_detail_phone, "field 'mTvRecordDetailPhone'", TextView.class);
    target.mTvRecordDetailAddress = Utils.findRequiredViewAsType(source, R.id.tv_record_detail_address, "field 'mTvRecordDetailAddress'", TextView.class);
    target.mTvRecordDetailBookTime = Utils.findRequiredViewAsType(source, R.id.tv_record_detail_book_time, "field 'mTvRecordDetailBookTime'", TextView.class);
    target.mTvRecordDetailTimeDes = Utils.findRequiredViewAsType(source, R.id.tv_record_detail_time_des, "field 'mTvRecordDetailTimeDes'", TextView.class);
    target.mTvRecordDetailTime = Utils.findRequiredViewAsType(source, R.id.tv_record_detail_time, "field 'mTvRecordDetailTime'", TextView.class);
    target.mTvRecordDetailToolDes = Utils.findRequiredViewAsType(source, R.id.tv_record_detail_tool_des, "field 'mTvRecordDetailToolDes'", TextView.class);
    target.mTvRecordDetailTool = Utils.findRequiredViewAsType(source, R.id.tv_record_detail_tool, "field 'mTvRecordDetailTool'", TextView.class);
    target.mIvRecordDetail = Utils.findRequiredViewAsType(source, R.id.iv_record_detail, "field 'mIvRecordDetail'", ImageView.class);
    target.mTvRecordDes = Utils.findRequiredViewAsType(source, R.id.tv_record_des, "field 'mTvRecordDes'", TextView.class);
    target.mTvConfirmBotton = Utils.findRequiredViewAsType(source, R.id.tv_confirm_botton, "field 'mTvConfirmBotton'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the fields drops the activity's references to its views.
    target.mTvRecordDetailName = null;
    target.mTvRecordDetailPhone = null;
    target.mTvRecordDetailAddress = null;
    target.mTvRecordDetailBookTime = null;
    target.mTvRecordDetailTimeDes = null;
    target.mTvRecordDetailTime = null;
    target.mTvRecordDetailToolDes = null;
    target.mTvRecordDetailTool = null;
    target.mIvRecordDetail = null;
    target.mTvRecordDes = null;
    target.mTvConfirmBotton = null;

    this.target = null;
  }
}

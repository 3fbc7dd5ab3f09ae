/*
 * Binds the seven views of the repair-status staff header onto a
 * CreateRepairHandleStatusFragment.HeaderViewHolder, and clears them on unbind. Each lookup is
 * required and typed, so a layout that lacks one of these ids, or holds a view of another class
 * there, fails as soon as the holder is built. The head icon is looked up as the project's
 * RoundImageView and the dial control as an ImageView, matching the holder's field types.
 */
package com.torvavel.cdservice.ui.activity.repair;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.RoundImageView;

public class CreateRepairHandleStatusFragment$HeaderViewHolder_ViewBinding<T extends CreateRepairHandleStatusFragment.HeaderViewHolder> implements Unbinder {
  protected T target;

  public CreateRepairHandleStatusFragment$HeaderViewHolder_ViewBinding(T target, View source) {
    this.target = target;

    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.ll_repair_handle_status_header_layout, "field 'mHeaderLayout'", LinearLayout.class);
    target.mHeadIcon = Utils.findRequiredViewAsType(source, R.id.riv_repair_handle_status_head_icon, "field 'mHeadIcon'", RoundImageView.class);
    target.mWorkerName = Utils.findRequiredViewAsType(source, R.id.tv_repair_handle_status_name, "field 'mWorkerName'", TextView.class);
    target.mRoleName = Utils.findRequiredViewAsType(source, R.id.tv_repair_handle_status_role_name, "field 'mRoleName'", TextView.class);
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rb_repair_handle_status_rating_bar, "field 'mRatingBar'", RatingBar.class);
    target.mScore = Utils.findRequiredViewAsType(source, R.id.tv_repair_handle_status_score, "field 'mScore'", TextView.class);
    target.mOneKeyDial = Utils.findRequiredViewAsType(source, R.id.tv_repair_handle_status_one_key_dial, "field 'mOneKeyDial'", ImageView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first call sets target to null at its end.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mHeaderLayout = null;
    target.mHeadIcon = null;
    target.mWorkerName = null;
    target.mRoleName = null;
    target.mRatingBar = null;
    target.mScore = null;
    target.mOneKeyDial = null;

    this.target = null;
  }
}

/*
 * Assigns the six views of the park main screen to the activity's fields by resource ID, failing
 * on any missing or mistyped view, and clears them again in unbind. No click listeners are
 * attached here; the activity sets its own.
 */
package com.torvavel.cdservice.ui.activity.park;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class ParkMainActivity_ViewBinding<T extends ParkMainActivity> implements Unbinder {
  protected T target;

  public ParkMainActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ll_left = Utils.findRequiredViewAsType(source, R.id.ll_left, "field 'll_left'", LinearLayout.class);
    target.ll_middle = Utils.findRequiredViewAsType(source, R.id.ll_middle, "field 'll_middle'", LinearLayout.class);
    target.ll_right = Utils.findRequiredViewAsType(source, R.id.ll_right, "field 'll_right'", LinearLayout.class);
    target.iv_qr_code = Utils.findRequiredViewAsType(source, R.id.iv_qr_code, "field 'iv_qr_code'", ImageView.class);
    target.ll_village_name = Utils.findRequiredViewAsType(source, R.id.ll_village_name, "field 'll_village_name'", LinearLayout.class);
    target.tv_village_name = Utils.findRequiredViewAsType(source, R.id.tv_village_name, "field 'tv_village_name'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The first call nulls target at its end, so calling unbind a second time throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ll_left = null;
    target.ll_middle = null;
    target.ll_right = null;
    target.iv_qr_code = null;
    target.ll_village_name = null;
    target.tv_village_name = null;

    this.target = null;
  }
}

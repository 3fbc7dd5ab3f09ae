/*
 * Looks up MeterReadingActivity's four row layouts by id when constructed, requiring each one to
 * exist and to be a LinearLayout, and stores them in the activity's fields. unbind nulls those
 * fields and then the target, so a second unbind throws IllegalStateException.
 */
package com.torvavel.cdservice.ui.activity.meterreading;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class MeterReadingActivity_ViewBinding<T extends MeterReadingActivity> implements Unbinder {
  protected T target;

  public MeterReadingActivity_ViewBinding(T target, View view) {
    this.target = target;

    target.mLlHushuibiao = Utils.findRequiredViewAsType(view, R.id.ll_hushuibiao, "field 'mLlHushuibiao'", LinearLayout.class);
    target.mLlZongshuibiao = Utils.findRequiredViewAsType(view, R.id.ll_zongshuibiao, "field 'mLlZongshuibiao'", LinearLayout.class);
    target.mLlHudianbiao = Utils.findRequiredViewAsType(view, R.id.ll_hudianbiao, "field 'mLlHudianbiao'", LinearLayout.class);
    target.mLlZongdianbiao = Utils.findRequiredViewAsType(view, R.id.ll_zongdianbiao, "field 'mLlZongdianbiao'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A null target means the bindings were already released; this guard lets unbind succeed only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mLlHushuibiao = null;
    target.mLlZongshuibiao = null;
    target.mLlHudianbiao = null;
    target.mLlZongdianbiao = null;

    this.target = null;
  }
}

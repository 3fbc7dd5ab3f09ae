/*
 * Looks up WaterMarkView's three text views by id in the given root view and stores them in its
 * fields. unbind nulls those fields and throws if it is called a second time.
 */
package com.torvavel.cdservice.module.camera;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class WaterMarkView_ViewBinding<T extends WaterMarkView> implements Unbinder {
  protected T target;

  public WaterMarkView_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not a TextView.
    target.mTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTime'", TextView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mName'", TextView.class);
    target.mAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mAddress'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mTime = null;
    target.mName = null;
    target.mAddress = null;

    this.target = null;
  }
}

/*
 * Fills BigImageActivity's image view and container from a source view by id, failing at once if
 * either is missing or has the wrong type. unbind nulls both fields and then the target, so it
 * works only once; a second call throws IllegalStateException.
 */
package com.torvavel.cdservice.ui.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class BigImageActivity_ViewBinding<T extends BigImageActivity> implements Unbinder {
  protected T target;

  public BigImageActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mIvBigImage = Utils.findRequiredViewAsType(source, R.id.iv_big_image, "field 'mIvBigImage'", ImageView.class);
    target.mLlContainer = Utils.findRequiredViewAsType(source, R.id.ll_container, "field 'mLlContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mIvBigImage = null;
    target.mLlContainer = null;

    this.target = null;
  }
}

/*
 * Connects TianDingScanQrCodeDialog's building label and QR image fields to its layout, and routes
 * the close view's clicks to onClick. unbind clears those fields and the listener, and may run
 * only once.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class TianDingScanQrCodeDialog_ViewBinding<T extends TianDingScanQrCodeDialog> implements Unbinder {
  protected T target;

  private View closeView;

  public TianDingScanQrCodeDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.mBuildingIdTxt = Utils.findRequiredViewAsType(source, R.id.default_building, "field 'mBuildingIdTxt'", TextView.class);
    target.mQrCodeImg = Utils.findRequiredViewAsType(source, R.id.qr_code_img, "field 'mQrCodeImg'", ImageView.class);
    // The close view is looked up only to attach its click listener, since the dialog has no field
    // for it.
    view = Utils.findRequiredView(source, R.id.close, "method 'onClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A repeated unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBuildingIdTxt = null;
    target.mQrCodeImg = null;

    closeView.setOnClickListener(null);
    closeView = null;

    this.target = null;
  }
}

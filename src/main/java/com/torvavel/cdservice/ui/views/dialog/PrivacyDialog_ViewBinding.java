/*
 * Connects PrivacyDialog's annotated fields and onClick handler to the views of its layout, and
 * undoes that connection on unbind. The constructor looks up each required view and stores it in
 * the target's field. It also keeps the clickable views so unbind can later remove their
 * listeners. unbind clears all of these and may run only once.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class PrivacyDialog_ViewBinding<T extends PrivacyDialog> implements Unbinder {
  protected T target;

  private View acceptView;

  private View rejectView;

  public PrivacyDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id. The text names the field and method for the
    // error message.
    view = Utils.findRequiredView(source, R.id.accept, "field 'btn_Accept' and method 'onClick'");
    target.btn_Accept = Utils.castView(view, R.id.accept, "field 'btn_Accept'", Button.class);
    acceptView = view;
    // Both buttons route to the same target.onClick, which tells them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.reject, "field 'btn_Reject' and method 'onClick'");
    target.btn_Reject = Utils.castView(view, R.id.reject, "field 'btn_Reject'", Button.class);
    rejectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.txt_Content = Utils.findRequiredViewAsType(source, R.id.privacy_content, "field 'txt_Content'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so callers must unbind exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.btn_Accept = null;
    target.btn_Reject = null;
    target.txt_Content = null;

    acceptView.setOnClickListener(null);
    acceptView = null;
    rejectView.setOnClickListener(null);
    rejectView = null;

    this.target = null;
  }
}

/*
 * Connects InputDialog to its layout. The constructor finds the required views, casts them into
 * the dialog's fields and attaches click listeners that forward to InputDialog.onClick. unbind
 * reverses this by clearing the fields and listeners, and it can run only once.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class InputDialog_ViewBinding<T extends InputDialog> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the listener afterwards.
   */
  private View cancelView;

  private View confirmView;

  public InputDialog_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // The required-view lookups throw an IllegalStateException naming the field when an id is
    // missing from the layout.
    target.mInoutDialogContent = Utils.findRequiredViewAsType(source, R.id.et_inout_dialog_content, "field 'mInoutDialogContent'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mCancel' and method 'onClick'");
    target.mCancel = Utils.castView(view, R.id.tv_cancel, "field 'mCancel'", TextView.class);
    cancelView = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_confirm, "field 'mConfirm' and method 'onClick'");
    target.mConfirm = Utils.castView(view, R.id.tv_confirm, "field 'mConfirm'", TextView.class);
    confirmView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is set to null at the end, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mInoutDialogContent = null;
    target.mCancel = null;
    target.mConfirm = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
    confirmView.setOnClickListener(null);
    confirmView = null;

    this.target = null;
  }
}

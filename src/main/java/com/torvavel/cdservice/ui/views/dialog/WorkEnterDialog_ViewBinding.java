/*
 * ButterKnife binding for WorkEnterDialog. It routes clicks on the required enter button to the
 * dialog's onClick through a DebouncingOnClickListener, and unbind removes that listener.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class WorkEnterDialog_ViewBinding<T extends WorkEnterDialog> implements Unbinder {
  protected T target;

  private View enterButton;

  public WorkEnterDialog_ViewBinding(final T target, View source) {
    this.target = target;

    enterButton = Utils.findRequiredView(source, R.id.bt_enter, "method 'onClick'");
    enterButton.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  @Override public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Removing the listener stops later clicks from reaching the unbound target.
    enterButton.setOnClickListener(null);
    enterButton = null;

    this.target = null;
  }
}

/*
 * Binds TextRemarkActivity's title container, text field and button from the given root view by
 * id, and clears them again on unbind. Each lookup is required and typed, so a missing id or a
 * view of the wrong class fails when binding happens rather than on first use.
 */
package com.torvavel.cdservice.ui.activity.park;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class TextRemarkActivity_ViewBinding<T extends TextRemarkActivity> implements Unbinder {
  protected T target;

  public TextRemarkActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.titleContainer = Utils.findRequiredViewAsType(source, R.id.title_container, "field 'titleContainer'", RelativeLayout.class);
    target.et = Utils.findRequiredViewAsType(source, R.id.et, "field 'et'", EditText.class);
    target.but = Utils.findRequiredViewAsType(source, R.id.but, "field 'but'", Button.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // unbind may run only once: the first call sets target to null at its end, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.titleContainer = null;
    target.et = null;
    target.but = null;

    this.target = null;
  }
}

/*
 * Assigns WorkDetailActivity's four annotated view fields by looking up their ids in the given
 * source view; unbind sets them back to null. Views are looked up by type, and no click handlers
 * are attached.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.RoundImageView;

public class WorkDetailActivity_ViewBinding<T extends WorkDetailActivity> implements Unbinder {
  protected T target;

  /**
   * A missing view or one of the wrong type makes the lookup fail with that field's name in the
   * message.
   */
  public WorkDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.mWorkList = Utils.findRequiredViewAsType(source, R.id.rv_current_work_list, "field 'mWorkList'", RecyclerView.class);
    target.headIcon = Utils.findRequiredViewAsType(source, R.id.people_head, "field 'headIcon'", RoundImageView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.people_name, "field 'tvName'", TextView.class);
    target.tvWork = Utils.findRequiredViewAsType(source, R.id.people_word, "field 'tvWork'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mWorkList = null;
    target.headIcon = null;
    target.tvName = null;
    target.tvWork = null;

    // Clearing target is what makes any later unbind call fail the check above.
    this.target = null;
  }
}

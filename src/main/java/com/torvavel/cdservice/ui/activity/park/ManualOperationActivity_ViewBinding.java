/*
 * Binds ManualOperationActivity's fields to its layout views and clears them again. The
 * constructor keeps the activity as target and, for each of the nine fields, looks the view up by
 * id under the given source view, checks it against the field's type and assigns it, using the
 * quoted field name to label a failed lookup. unbind sets every one of those fields and the stored
 * target to null; a second call finds no target and throws.
 */
package com.torvavel.cdservice.ui.activity.park;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class ManualOperationActivity_ViewBinding<T extends ManualOperationActivity> implements Unbinder {
  protected T target;

  public ManualOperationActivity_ViewBinding(T target, View source) {
    this.target = target;

    // The activity's bound fields carry no access modifier, which lets this class in the same
    // package assign them directly.
    target.titleTvBack = Utils.findRequiredViewAsType(source, R.id.title_tv_back, "field 'titleTvBack'", TextView.class);
    target.tvTopRight = Utils.findRequiredViewAsType(source, R.id.tv_top_right, "field 'tvTopRight'", TextView.class);
    target.tvVillageName = Utils.findRequiredViewAsType(source, R.id.tv_village_name, "field 'tvVillageName'", TextView.class);
    target.llVillageName = Utils.findRequiredViewAsType(source, R.id.ll_village_name, "field 'llVillageName'", LinearLayout.class);
    target.tvTextRemarks = Utils.findRequiredViewAsType(source, R.id.tv_text_remarks, "field 'tvTextRemarks'", TextView.class);
    target.tvVoiceRemarks = Utils.findRequiredViewAsType(source, R.id.tv_voice_remarks, "field 'tvVoiceRemarks'", TextView.class);
    target.butBottom = Utils.findRequiredViewAsType(source, R.id.but_bottom, "field 'butBottom'", Button.class);
    target.tvBottomTitle = Utils.findRequiredViewAsType(source, R.id.tv_bottom_title, "field 'tvBottomTitle'", TextView.class);
    target.recycler_view = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recycler_view'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clears the same nine fields the constructor set, in the same order.
    target.titleTvBack = null;
    target.tvTopRight = null;
    target.tvVillageName = null;
    target.llVillageName = null;
    target.tvTextRemarks = null;
    target.tvVoiceRemarks = null;
    target.butBottom = null;
    target.tvBottomTitle = null;
    target.recycler_view = null;

    this.target = null;
  }
}

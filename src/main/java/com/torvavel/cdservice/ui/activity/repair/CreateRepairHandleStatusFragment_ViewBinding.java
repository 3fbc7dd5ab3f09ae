package com.torvavel.cdservice.ui.activity.repair;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class CreateRepairHandleStatusFragment_ViewBinding<T extends CreateRepairHandleStatusFragment> implements Unbinder {
  protected T target;

  public CreateRepairHandleStatusFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Binds the process list that showSchedule fills.
    target.mProcessList = Utils.findRequiredViewAsType(source, R.id.rv_repair_handle_status_process, "field 'mProcessList'", ListView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws, and mProcessList is null afterwards.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mProcessList = null;

    this.target = null;
  }
}

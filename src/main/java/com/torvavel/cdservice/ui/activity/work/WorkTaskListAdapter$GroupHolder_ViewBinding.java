/*
 * Binds a GroupHolder's one header text field to its view by resource id, and clears it on unbind;
 * a second unbind call throws because the first one drops the target.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class WorkTaskListAdapter$GroupHolder_ViewBinding<T extends WorkTaskListAdapter.GroupHolder> implements Unbinder {
    protected T target;

    public WorkTaskListAdapter$GroupHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.mGroupView = Utils.findRequiredViewAsType(source, R.id.tv_task_type_text, "field 'mGroupView'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mGroupView = null;

        this.target = null;
    }
}

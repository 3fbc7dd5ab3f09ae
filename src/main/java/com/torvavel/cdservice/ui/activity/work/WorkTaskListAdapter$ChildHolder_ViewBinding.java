/*
 * Binds the seven view fields of a ChildHolder to the views inside one task list row, looking each
 * up by resource id with a type check, and clears them again on unbind.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class WorkTaskListAdapter$ChildHolder_ViewBinding<T extends WorkTaskListAdapter.ChildHolder> implements Unbinder {
    protected T target;

    public WorkTaskListAdapter$ChildHolder_ViewBinding(T target, View source) {
        this.target = target;

        // The lookup throws if the id is missing from the row layout or the view has a different
        // type; the quoted field name goes into that error message.
        target.mTaskImage = Utils.findRequiredViewAsType(source, R.id.iv_task_image, "field 'mTaskImage'", ImageView.class);
        target.mWorkTaskContent = Utils.findRequiredViewAsType(source, R.id.tv_work_task_content, "field 'mWorkTaskContent'", TextView.class);
        target.mWorkTaskCount = Utils.findRequiredViewAsType(source, R.id.tv_work_task_count, "field 'mWorkTaskCount'", TextView.class);
        target.mStartWorkButton = Utils.findRequiredViewAsType(source, R.id.tv_start_work_button, "field 'mStartWorkButton'", TextView.class);
        target.mWorkTaskItemLayout = Utils.findRequiredViewAsType(source, R.id.rl_work_task_item_layout, "field 'mWorkTaskItemLayout'", CardView.class);
        target.mTaskStatus = Utils.findRequiredViewAsType(source, R.id.tv_work_task_status, "field 'mTaskStatus'", TextView.class);
        target.mTaskExplain = Utils.findRequiredViewAsType(source, R.id.tv_work_task_explain, "field 'mTaskExplain'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind only works once: after the first call the target is dropped, so any later call
        // ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTaskImage = null;
        target.mWorkTaskContent = null;
        target.mWorkTaskCount = null;
        target.mStartWorkButton = null;
        target.mWorkTaskItemLayout = null;
        target.mTaskStatus = null;
        target.mTaskExplain = null;

        // Dropping the holder reference lets the holder and its views be released, and it marks
        // this binding as spent.
        this.target = null;
    }
}

/*
 * Binds the detail screen's RecyclerView and LoadingLayout into TaskDetailActivity's fields by id.
 * ButterKnife.bind in that activity builds this class, and a missing or wrongly typed view makes
 * construction throw.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.LoadingLayout;

public class TaskDetailActivity_ViewBinding<T extends TaskDetailActivity>
        implements Unbinder {
    protected T target;

    public TaskDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTaskDetailItemList =
                Utils.findRequiredViewAsType(source, R.id.rv_task_detail_item_list, "field 'mTaskDetailItemList'",
                        RecyclerView.class);
        target.mTaskDetailLoading = Utils.findRequiredViewAsType(source, R.id
                .ll_task_detail_loading, "field 'mTaskDetailLoading'", LoadingLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Clears both fields once; a second call throws because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTaskDetailItemList = null;
        target.mTaskDetailLoading = null;
        this.target = null;
    }
}

/*
 * Connects CurrentWorkActivity's task list and loading layout to their view ids, and clears both
 * on unbind.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.view.View;
import android.widget.ExpandableListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.LoadingLayout;

public class CurrentWorkActivity_ViewBinding<T extends CurrentWorkActivity> implements Unbinder
{
    protected T target;

    public CurrentWorkActivity_ViewBinding( T target, View source )
    {
        this.target = target;

        // Each lookup finds the id inside source and casts it; the quoted field name goes into the
        // error raised when the view is missing or has another type.
        target.mWorkList = Utils.findRequiredViewAsType(source, R.id.rv_current_work_list, "field 'mWorkList'", ExpandableListView.class);
        target.mTaskLoadingLayout = Utils.findRequiredViewAsType(source, R.id.ll_task_loading_layout, "field 'mTaskLoadingLayout'", LoadingLayout.class);
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        // A second unbind finds target already null and throws rather than clearing twice.
        if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );

        target.mWorkList = null;
        target.mTaskLoadingLayout = null;

        this.target = null;
    }
}

/*
 * Connects the four header views of CurrentWorkActivity.ViewHolder to their ids inside the
 * inflated header, and clears them again on unbind.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.RoundImageView;

public class CurrentWorkActivity$ViewHolder_ViewBinding<T extends CurrentWorkActivity.ViewHolder> implements Unbinder
{
    protected T target;

    public CurrentWorkActivity$ViewHolder_ViewBinding( T target, View source )
    {
        this.target = target;

        // Each lookup searches source for the id and casts the view to the given class. The quoted
        // field name goes into the error raised when the view is missing or has another type.
        target.mTaskUserInfoAvatar = Utils.findRequiredViewAsType(source, R.id.riv_task_user_info_avatar, "field 'mTaskUserInfoAvatar'", RoundImageView.class);
        target.mTaskUserInfoName = Utils.findRequiredViewAsType(source, R.id.tv_task_user_info_name, "field 'mTaskUserInfoName'", TextView.class);
        target.mTaskUserInfoJob = Utils.findRequiredViewAsType(source, R.id.tv_task_user_info_job, "field 'mTaskUserInfoJob'", TextView.class);
        target.mHeaderContainer = Utils.findRequiredViewAsType(source, R.id.rl_header_container, "field 'mHeaderContainer'", RelativeLayout.class);
    }

    @Override
    public void unbind()
    {
        T target = this.target;
        // Clearing target last means a second unbind finds it null and throws instead of clearing
        // again.
        if ( target == null ) throw new IllegalStateException( "Bindings already cleared." );

        target.mTaskUserInfoAvatar = null;
        target.mTaskUserInfoName = null;
        target.mTaskUserInfoJob = null;
        target.mHeaderContainer = null;

        this.target = null;
    }
}

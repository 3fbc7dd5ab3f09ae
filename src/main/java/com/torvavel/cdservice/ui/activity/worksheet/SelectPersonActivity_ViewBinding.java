/*
 * Binds SelectPersonActivity's three view fields from a source view and clears them again on
 * unbind. The constructor looks up each id as a required view of the expected type and assigns it
 * to the matching target field. unbind nulls those fields and the stored target, so calling it a
 * second time throws.
 */
package com.torvavel.cdservice.ui.activity.worksheet;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.LoadingLayout;
import com.torvavel.cdservice.ui.views.SideBar;

public class SelectPersonActivity_ViewBinding<T extends SelectPersonActivity> implements Unbinder {

    protected T target;

    public SelectPersonActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mPersonList = Utils.findRequiredViewAsType(source, R.id.rv_person_list, "field 'mPersonList'", RecyclerView.class);
        target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.ll_loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
        target.mPersonSelectIndex = Utils.findRequiredViewAsType(source, R.id.sb_person_select_index, "field 'mPersonSelectIndex'", SideBar.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // The target field doubles as the bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mPersonList = null;
        target.mLoadingLayout = null;
        target.mPersonSelectIndex = null;

        this.target = null;
    }
}

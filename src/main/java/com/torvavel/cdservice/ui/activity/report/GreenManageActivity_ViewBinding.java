/*
 * Binds the two @BindView fields of GreenManageActivity by looking up each view by id in the
 * source view and casting it to the field's type. unbind clears both fields and the target again.
 */
package com.torvavel.cdservice.ui.activity.report;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.extras.recyclerview.PullToRefreshRecyclerView;
import com.torvavel.cdservice.R;

public class GreenManageActivity_ViewBinding<T extends GreenManageActivity> implements Unbinder {
    protected T target;

    public GreenManageActivity_ViewBinding(T target, View source) {
        this.target = target;
        // findRequiredViewAsType fails when the id is missing or the view has another type, and
        // names the quoted field in that error.
        target.mRcvGreenManegeReport = Utils.findRequiredViewAsType(source, R.id.rcv_green_manege_report, "field 'mRcvGreenManegeReport'", PullToRefreshRecyclerView.class);
        target.mFlNoData = Utils.findRequiredViewAsType(source, R.id.fl_no_data, "field 'mFlNoData'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one sets target to null at its end.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mRcvGreenManegeReport = null;
        target.mFlNoData = null;
        this.target = null;
    }
}

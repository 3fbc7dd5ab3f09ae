/*
 * Sets the fragment's three @BindView fields to the views with matching ids in the given root, and
 * unbind resets them to null. A required view that is missing or of the wrong type fails during
 * construction, through findRequiredViewAsType.
 */
package com.torvavel.cdservice.ui.activity.creditscore;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.torvavel.cdservice.R;

public class GetAndRepayRecordFragment_ViewBinding<T extends GetAndRepayRecordFragment> implements Unbinder {
    protected T target;

    public GetAndRepayRecordFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.mRlGetRepayNone = Utils.findRequiredViewAsType(source, R.id.rl_get_repay_none, "field 'mRlGetRepayNone'", RelativeLayout.class);
        target.mTvGetRepayNoneDes = Utils.findRequiredViewAsType(source, R.id.tv_get_repay_none_des, "field 'mTvGetRepayNoneDes'", TextView.class);
        target.mPtrlGetRepayRecord = Utils.findRequiredViewAsType(source, R.id.ptrl_get_repay_record, "field 'mPtrlGetRepayRecord'", PullToRefreshListView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Once target has been cleared, a second unbind throws instead of quietly doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mRlGetRepayNone = null;
        target.mTvGetRepayNoneDes = null;
        target.mPtrlGetRepayRecord = null;

        this.target = null;
    }
}

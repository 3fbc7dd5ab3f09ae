/*
 * Links the three result-page views to their fields: the constructor finds each view by id in
 * source and casts it to the field's type, and unbind clears them.
 */
package com.torvavel.cdservice.ui.activity.user.wallet;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class WithdrawResultActivity_ViewBinding<T extends WithdrawResultActivity> implements Unbinder {
    protected T target;

    public WithdrawResultActivity_ViewBinding(T target, View source) {
        this.target = target;

        // The description string names the field in the error raised when a required view is
        // missing.
        target.mIvIc = Utils.findRequiredViewAsType(source, R.id.iv_ic, "field 'mIvIc'", ImageView.class);
        target.mTvMainDesc = Utils.findRequiredViewAsType(source, R.id.tv_main_desc, "field 'mTvMainDesc'", TextView.class);
        target.mTvSubDes = Utils.findRequiredViewAsType(source, R.id.tv_sub_des, "field 'mTvSubDes'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind call throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mIvIc = null;
        target.mTvMainDesc = null;
        target.mTvSubDes = null;

        this.target = null;
    }
}

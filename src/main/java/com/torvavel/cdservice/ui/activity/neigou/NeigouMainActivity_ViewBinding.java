/*
 * Binds the three view fields of NeigouMainActivity by id from the given root view and clears them
 * again on unbind; each lookup goes through findRequiredViewAsType, which throws when a view is
 * absent or of another type.
 */
package com.torvavel.cdservice.ui.activity.neigou;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class NeigouMainActivity_ViewBinding<T extends NeigouMainActivity> implements Unbinder {
    protected T target;

    public NeigouMainActivity_ViewBinding(final T target, View finder) {
        this.target = target;

        target.mIvGetBack = Utils.findRequiredViewAsType(finder, R.id.iv_get_back, "field 'mIvGetBack'",
                ImageView.class);
        target.mIvClose = Utils.findRequiredViewAsType(finder, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(finder, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Clearing target below makes a second unbind throw instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.mIvGetBack = null;
        target.mIvClose = null;
        target.mTvTitle = null;

        this.target = null;
    }
}

/*
 * Assigns TestActivity's mViewpager from the viewpager id found under the given root view, and
 * unbind clears that field again.
 */
package com.torvavel.cdservice.ui.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class TestActivity_ViewBinding<T extends TestActivity> implements Unbinder {

    protected T target;

    public TestActivity_ViewBinding(final T target, View view) {
        this.target = target;

        target.mViewpager = Utils.findRequiredViewAsType(view, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // unbind may run only once: the target is nulled at the end, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mViewpager = null;

        this.target = null;
    }

}

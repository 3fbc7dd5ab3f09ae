/*
 * Connects PreViewActivity's view fields and click handling to a root view, and undoes that on
 * unbind. The constructor looks up each required view by id and casts it to the field's type. It
 * routes the cancel and select clicks to target.onClick through debouncing listeners. unbind
 * clears the fields, detaches both listeners and throws if called a second time.
 */
package com.torvavel.cdservice.module.camera;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.LoadingLayout;

public class PreViewActivity_ViewBinding<T extends PreViewActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so that unbind can detach the click listeners it installed.
     */
    private View cancelView;
    private View selectView;

    public PreViewActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mPreviewImage = Utils.findRequiredViewAsType(source, R.id.iv_preview_image, "field 'mPreviewImage'", ImageView.class);

        View cancelView = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mCancel' and method 'onClick'");
        target.mCancel = Utils.castView(cancelView, R.id.tv_cancel, "field 'mCancel'", TextView.class);
        this.cancelView = cancelView;
        // The debouncing listener filters rapid repeated clicks, so cancel or select cannot
        // trigger onClick twice in a burst.
        cancelView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        View selectView = Utils.findRequiredView(source, R.id.tv_select, "field 'mSelect' and method 'onClick'");
        target.mSelect = Utils.castView(selectView, R.id.tv_select, "field 'mSelect'", TextView.class);
        this.selectView = selectView;
        selectView.setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });

        target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.ll_loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
    }

    @Override
    public void unbind() {
        // A null target means unbind already ran; a second call fails with IllegalStateException
        // rather than silently doing nothing.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.mPreviewImage = null;
        target.mCancel = null;
        target.mSelect = null;
        target.mLoadingLayout = null;

        cancelView.setOnClickListener(null);
        cancelView = null;
        selectView.setOnClickListener(null);
        selectView = null;

        this.target = null;
    }
}

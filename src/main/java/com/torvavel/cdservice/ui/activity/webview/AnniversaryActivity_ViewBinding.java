/*
 * Connects AnniversaryActivity's three annotated view fields to views in a layout and later
 * releases them. The constructor looks up each id in the source view and casts it to the field's
 * type; unbind clears the fields and the stored target.
 */
package com.torvavel.cdservice.ui.activity.webview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;

public class AnniversaryActivity_ViewBinding<T extends AnniversaryActivity> implements Unbinder {
    protected T target;

    public AnniversaryActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mIvShare = Utils.findRequiredViewAsType(source, R.id.iv_share, "field 'mIvShare'", ImageView.class);
        target.iv_get_back = Utils.findRequiredViewAsType(source, R.id.iv_get_back, "field 'iv_get_back'", ImageView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call to unbind finds the target already cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");


        target.mTvTitle = null;
        target.mIvShare = null;
        target.iv_get_back = null;
        this.target = null;
    }
}

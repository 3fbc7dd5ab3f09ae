/*
 * Connects CreateWorksheetActivity's annotated fields and click method to the inflated layout. The
 * constructor looks up each view by ID, casts it to the field's type and assigns it. If a view is
 * missing, the error names the field quoted in the call. The two clickable views get debouncing
 * listeners that call target.OnClick. unbind reverses all of this: it nulls every field, detaches
 * both listeners and clears target, so a second call throws.
 */
package com.torvavel.cdservice.ui.activity.worksheet;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.PhotoSelectView;

public class CreateWorksheetActivity_ViewBinding<T extends CreateWorksheetActivity> implements Unbinder {
    /**
     * Set by the constructor and cleared by unbind. Its null state marks a binder that is already
     * unbound.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the listener it set on this view.
     */
    private View viewContentProperty;
    private View viewNextStep;

    public CreateWorksheetActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mTabPropertyName = Utils.findRequiredViewAsType(source, R.id.tv_tab_property_name, "field 'mTabPropertyName'", TextView.class);
        // A single lookup serves both the field and the click handler, so the error description
        // names both.
        view = Utils.findRequiredView(source, R.id.tv_content_property, "field 'mContentProperty' and method 'OnClick'");
        target.mContentProperty = Utils.castView(view, R.id.tv_content_property, "field 'mContentProperty'", TextView.class);
        viewContentProperty = view;
        // DebouncingOnClickListener ignores a click that follows another too closely, which keeps
        // a quick double tap from running OnClick twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.mTabPropertyLocation = Utils.findRequiredViewAsType(source, R.id.tv_tab_property_location, "field 'mTabPropertyLocation'", TextView.class);
        target.mContentPropertyAddress = Utils.findRequiredViewAsType(source, R.id.et_content_property_address, "field 'mContentPropertyAddress'", EditText.class);
        target.mTabProblemDescription = Utils.findRequiredViewAsType(source, R.id.tv_tab_problem_description, "field 'mTabProblemDescription'", TextView.class);
        target.mContentProblemDescription = Utils.findRequiredViewAsType(source, R.id.et_content_problem_description, "field 'mContentProblemDescription'", EditText.class);
        target.mTabImageUpload = Utils.findRequiredViewAsType(source, R.id.tv_tab_image_upload, "field 'mTabImageUpload'", TextView.class);
        target.mContentImageUpload = Utils.findRequiredViewAsType(source, R.id.psv_content_image_upload, "field 'mContentImageUpload'", PhotoSelectView.class);
        // The next-step button has no field, so only the listener reference is kept.
        view = Utils.findRequiredView(source, R.id.btn_next_step, "method 'OnClick'");
        viewNextStep = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mTabPropertyName = null;
        target.mContentProperty = null;
        target.mTabPropertyLocation = null;
        target.mContentPropertyAddress = null;
        target.mTabProblemDescription = null;
        target.mContentProblemDescription = null;
        target.mTabImageUpload = null;
        target.mContentImageUpload = null;

        // Listeners are detached before the references are dropped, so the views stop calling into
        // the activity.
        viewContentProperty.setOnClickListener(null);
        viewContentProperty = null;
        viewNextStep.setOnClickListener(null);
        viewNextStep = null;

        this.target = null;
    }
}

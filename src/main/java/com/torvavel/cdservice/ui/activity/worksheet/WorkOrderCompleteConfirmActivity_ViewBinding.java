package com.torvavel.cdservice.ui.activity.worksheet;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.PhotoSelectView;

/**
 * Binds WorkOrderCompleteConfirmActivity's views into its fields and forwards done-button clicks
 * to target.OnClick. unbind clears all of them, and may be called only once.
 */
public class WorkOrderCompleteConfirmActivity_ViewBinding<T extends WorkOrderCompleteConfirmActivity> implements Unbinder {
    protected T target;
    private View doneButtonView;

    public WorkOrderCompleteConfirmActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.mDescriptionInput = Utils.findRequiredViewAsType(source, R.id.et_work_order_complete_description_input, "field 'mDescriptionInput'", EditText.class);
        target.mRepairImageUpload = Utils.findRequiredViewAsType(source, R.id.psv_repair_image_upload, "field 'mRepairImageUpload'", PhotoSelectView.class);
        target.mRepairCostInput = Utils.findRequiredViewAsType(source, R.id.et_repair_cost_input, "field 'mRepairCostInput'", EditText.class);
        target.mRepairCostLayout = Utils.findRequiredViewAsType(source, R.id.ll_repair_cost_layout, "field 'mRepairCostLayout'", LinearLayout.class);
        View view = Utils.findRequiredView(source, R.id.btn_work_order_confirm_done, "field 'mWorkOrderConfirmDone' and method 'OnClick'");
        target.mWorkOrderConfirmDone = Utils.castView(view, R.id.btn_work_order_confirm_done, "field 'mWorkOrderConfirmDone'", Button.class);
        // Kept so that unbind can remove the click listener from the same view after the target's
        // fields are nulled.
        doneButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.OnClick(clickedView);
            }
        });
        target.mRepairCostTips = Utils.findRequiredViewAsType(source, R.id.tv_repair_cost_tips, "field 'mRepairCostTips'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so a second call always lands here and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mDescriptionInput = null;
        target.mRepairImageUpload = null;
        target.mRepairCostInput = null;
        target.mRepairCostLayout = null;
        target.mWorkOrderConfirmDone = null;
        target.mRepairCostTips = null;

        doneButtonView.setOnClickListener(null);
        doneButtonView = null;

        this.target = null;
    }
}

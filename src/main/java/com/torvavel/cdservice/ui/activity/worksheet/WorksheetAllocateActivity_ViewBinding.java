/*
 * Links WorksheetAllocateActivity's view fields to views found by id in a source view, and sends
 * clicks on six of them to the activity's OnClick method. The constructor looks up each required
 * view, casts it to the field's type and stores it in the target. For each clickable view it also
 * keeps a reference and installs a debouncing listener. unbind reverses this by nulling the
 * target's fields and removing the listeners. It can run only once, since it clears target at the
 * end.
 */
package com.torvavel.cdservice.ui.activity.worksheet;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.LoadingLayout;

/**
 * Being generic over subclasses of the activity, the same binder also fills the fields those
 * subclasses inherit.
 */
public class WorksheetAllocateActivity_ViewBinding<T extends WorksheetAllocateActivity> implements Unbinder {
    protected T target;

    /**
     * These clickable views are kept only so unbind can remove their listeners after the target's
     * fields are cleared.
     */
    private View viewServiceType;
    private View viewServiceDetail;
    private View viewSelectTime;
    private View viewSelectPerson;
    private View viewSetEstimatedPrice;
    private View viewCreateWorksheet;

    /**
     * The quoted strings name the field and method in the error these helpers raise when a view is
     * missing from source or has the wrong type.
     */
    public WorksheetAllocateActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.mWorksheetType = Utils.findRequiredViewAsType(source, R.id.tv_worksheet_type, "field 'mWorksheetType'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_service_type, "field 'mServiceType' and method 'OnClick'");
        target.mServiceType = Utils.castView(view, R.id.tv_service_type, "field 'mServiceType'", TextView.class);
        viewServiceType = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been handled,
        // so a quick double tap does not open two pickers or submit twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_service_detail, "field 'mServiceDetail' and method 'OnClick'");
        target.mServiceDetail = Utils.castView(view, R.id.tv_service_detail, "field 'mServiceDetail'", TextView.class);
        viewServiceDetail = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        // Views with no click handler use findRequiredViewAsType, which finds and casts in one
        // step and leaves no listener to track.
        target.mMoneyNumber = Utils.findRequiredViewAsType(source, R.id.et_money_number, "field 'mMoneyNumber'", EditText.class);
        view = Utils.findRequiredView(source, R.id.rb_set_estimated_price, "field 'mSetEstimatedPrice' and method 'OnClick'");
        target.mSetEstimatedPrice = Utils.castView(view, R.id.rb_set_estimated_price, "field 'mSetEstimatedPrice'", RadioButton.class);
        viewSetEstimatedPrice = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.mUrgencyRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_urgency_radio_group, "field 'mUrgencyRadioGroup'", RadioGroup.class);
        target.mSeriousRadioGroup = Utils.findRequiredViewAsType(source, R.id.rg_serious_radio_group, "field 'mSeriousRadioGroup'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.tv_select_time, "field 'mSelectTime' and method 'OnClick'");
        target.mSelectTime = Utils.castView(view, R.id.tv_select_time, "field 'mSelectTime'", TextView.class);
        viewSelectTime = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_select_person, "field 'mSelectPerson' and method 'OnClick'");
        target.mSelectPerson = Utils.castView(view, R.id.tv_select_person, "field 'mSelectPerson'", TextView.class);
        viewSelectPerson = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_create_worksheet, "field 'mCreateWorksheet' and method 'OnClick'");
        target.mCreateWorksheet = Utils.castView(view, R.id.btn_create_worksheet, "field 'mCreateWorksheet'", Button.class);
        viewCreateWorksheet = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.OnClick(v);
            }
        });
        target.mLoadingLayout = Utils.findRequiredViewAsType(source, R.id.ll_loading_layout, "field 'mLoadingLayout'", LoadingLayout.class);
        target.mEstimatedPriceLayout = Utils.findRequiredViewAsType(source, R.id.ll_estimated_price_layout, "field 'mEstimatedPriceLayout'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second call fails here, because target is set to null at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.mWorksheetType = null;
        target.mServiceType = null;
        target.mServiceDetail = null;
        target.mMoneyNumber = null;
        target.mSetEstimatedPrice = null;
        target.mUrgencyRadioGroup = null;
        target.mSeriousRadioGroup = null;
        target.mSelectTime = null;
        target.mSelectPerson = null;
        target.mCreateWorksheet = null;
        target.mLoadingLayout = null;
        target.mEstimatedPriceLayout = null;

        // Clearing the listeners stops these views from holding the anonymous listeners, each of
        // which refers to the target activity.
        viewServiceType.setOnClickListener(null);
        viewServiceType = null;
        viewServiceDetail.setOnClickListener(null);
        viewServiceDetail = null;
        viewSetEstimatedPrice.setOnClickListener(null);
        viewSetEstimatedPrice = null;
        viewSelectTime.setOnClickListener(null);
        viewSelectTime = null;
        viewSelectPerson.setOnClickListener(null);
        viewSelectPerson = null;
        viewCreateWorksheet.setOnClickListener(null);
        viewCreateWorksheet = null;

        this.target = null;
    }
}

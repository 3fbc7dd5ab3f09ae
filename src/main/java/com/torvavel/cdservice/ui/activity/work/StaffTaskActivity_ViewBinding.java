/*
 * Wires the staff task screen's calendar layout, job level and time texts, job container and watch
 * button into the matching fields of a StaffTaskActivity, and routes watch-button clicks to its
 * onClick. The constructor does every lookup against the given root view, and a missing or wrongly
 * typed view makes it throw. unbind reverses the bindings and may run only once.
 */
package com.torvavel.cdservice.ui.activity.work;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.views.calendar.CalendarLayout;

public class StaffTaskActivity_ViewBinding<T extends StaffTaskActivity>
        implements Unbinder {
    protected T target;
    /**
     * Kept after construction only so unbind can detach the click listener from the watch button.
     */
    private View clickedView;

    public StaffTaskActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.layout = Utils.findRequiredViewAsType(source, R.id.calendar_layout, "field 'layout'", CalendarLayout.class);
        target.tvJobLevel = Utils.findRequiredViewAsType(source, R.id.tv_job_level, "field 'tvJobLevel'", TextView.class);
        clickedView = Utils.findRequiredView(source, R.id.bt_watch, "field 'btWatch' and method 'onClick'");
        target.btWatch = Utils.castView(clickedView, R.id.bt_watch, "field 'btWatch'", Button.class);
        // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so rapid
        // repeated taps do not each reach target.onClick.
        clickedView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mJobContainer = Utils.findRequiredViewAsType(source, R.id.job_container, "field 'mJobContainer'", RelativeLayout.class);
        target.tvJobTime = Utils.findRequiredViewAsType(source, R.id.tv_job_time, "field 'tvJobTime'", TextView.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws rather than silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.layout = null;
        target.tvJobLevel = null;
        target.btWatch = null;
        target.mJobContainer = null;
        target.tvJobTime = null;

        clickedView.setOnClickListener(null);
        clickedView = null;
        this.target = null;
    }
}

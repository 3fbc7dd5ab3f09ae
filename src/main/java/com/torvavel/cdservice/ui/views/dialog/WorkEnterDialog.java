/*
 * A cancelable dialog tied to StaffTaskActivity whose enter button asks the activity to start work
 * and then closes. Touching outside the dialog or pressing back also dismisses it.
 */
package com.torvavel.cdservice.ui.views.dialog;

import android.app.Dialog;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ui.activity.work.StaffTaskActivity;

public class WorkEnterDialog extends Dialog {
    private StaffTaskActivity activity;

    public WorkEnterDialog(StaffTaskActivity activity) {
        super(activity, R.style.dialog_work);
        this.activity = activity;
        initView();
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        setContentView(R.layout.dialog_work_enter);

        // Binds the @OnClick handler through the generated binding class.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.bt_enter})
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.bt_enter:

                // Any exception from startWork is printed and swallowed, so dismiss still runs.
                try {
                    this.activity.startWork();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                dismiss();
                break;
        }

    }
}

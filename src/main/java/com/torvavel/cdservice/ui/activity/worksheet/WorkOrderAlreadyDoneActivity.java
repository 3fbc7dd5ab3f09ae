/*
 * Shows a completed work order by hosting a WorksheetDetailFragment created for
 * WorksheetType.COMPLETE in its fragment container, under the already-done title.
 */
package com.torvavel.cdservice.ui.activity.worksheet;

import android.os.Bundle;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;

public class WorkOrderAlreadyDoneActivity extends BaseActivity {

    @Override
    protected int getContentRes() {
        return R.layout.activity_work_order_already_done;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.already_done_work_order);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation, since after recreation the fragment
        // manager restores it and adding again would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, WorksheetDetailFragment.newInstance(WorksheetType.COMPLETE))
                    .commit();
        }
    }
}

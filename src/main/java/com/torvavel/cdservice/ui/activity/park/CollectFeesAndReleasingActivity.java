/*
 * Shows the collect-fees-and-releasing screen: it supplies the layout resource and, after the base
 * title setup, sets the matching title text.
 */
package com.torvavel.cdservice.ui.activity.park;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;

public class CollectFeesAndReleasingActivity extends BaseActivity {

    @Override
    protected int getContentRes() {
        return R.layout.activity_collect_fees_and_releasing;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.collect_fees_and_releasing);
    }

}

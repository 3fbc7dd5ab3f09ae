/*
 * Shows one repair worksheet in two swipeable tabs: a worksheet page and a handling-status page,
 * both built from the same bean passed in the "repair_worksheet_bean" extra. onCreate finds the
 * tab layout and the pager first, then initData builds both fragments, sets the pager adapter and
 * links the tabs to the pager. Tab titles come from a string-array resource loaded when the
 * adapter is created.
 */
package com.torvavel.cdservice.ui.activity.repair;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.entity.bridge.RepairWorksheetItemBean;

public class CreateRepairWorksheetDetailActivity extends BaseActivity {

    private SparseArray<Fragment> fragments;

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private String[] pageTitles;


    /**
     * Requires the extra: a missing bean throws IllegalArgumentException, which aborts onCreate.
     */
    private void initData() {
        RepairWorksheetItemBean repairWorksheetItemBean = getIntent().getParcelableExtra("repair_worksheet_bean");

        if(repairWorksheetItemBean == null){
            throw new IllegalArgumentException("fuck the ass hole!");
        }

        // Keys 0 and 1 are the pager positions that getItem looks up.
        fragments = new SparseArray<>(2);
        fragments.put(0, CreateRepairWorksheetFragment.newInstance(repairWorksheetItemBean));
        fragments.put(1, CreateRepairHandleStatusFragment.newInstance(repairWorksheetItemBean));

        // The adapter is set before setupWithViewPager, so the tabs are created from its count and
        // titles.
        viewPager.setAdapter(new WorksheetAdapter(getSupportFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);

    }

    private void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tb_create_repair_worksheet_table);
        viewPager = (ViewPager) findViewById(R.id.vp_create_repair_worksheet_pager);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_create_repair_worksheet_detail;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.order_detail);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initData, which uses viewPager and tabLayout.
        initView();
        initData();
    }

    private class WorksheetAdapter extends FragmentPagerAdapter {

        public WorksheetAdapter(FragmentManager fm) {
            super(fm);

            // getPageTitle indexes this array by position, so it needs at least as many entries as
            // there are fragments (two).
            pageTitles = getResources().getStringArray(R.array.create_worksheet_table);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            // Returns the instances built in initData rather than creating new ones.
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }
}

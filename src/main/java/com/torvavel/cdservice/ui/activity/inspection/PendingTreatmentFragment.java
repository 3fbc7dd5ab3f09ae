/*
 * Hosts three EquipmentStatusFragment pages for one village, created with status values 2, 3 and
 * 4, in a ViewPager linked to a TabLayout. newInstance stores village_id in the arguments.
 * initData reads it and registers an observer with InspectEquipmentDao, which onDestroy removes.
 * setupAdapter builds the pages from villageId, so it relies on initData having run first.
 */
package com.torvavel.cdservice.ui.activity.inspection;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;

import com.torvavel.cdservice.R;
import com.torvavel.cdservice.db.dao.DataObserver;
import com.torvavel.cdservice.db.dao.InspectEquipmentDao;
import com.torvavel.cdservice.ui.fragments.LazyLoadFragment;

/**
 * 待处理的巡检
 */
public class PendingTreatmentFragment extends LazyLoadFragment {

    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Keys 0 to 2 are the page positions, and the adapter's page count is this array's size.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>(3);
    private String[] titles;
    private long villageId;

    public static PendingTreatmentFragment newInstance(long villageId) {
        Bundle bundle = new Bundle();
        bundle.putLong("village_id", villageId);
        PendingTreatmentFragment fragment = new PendingTreatmentFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View contentView) {
        tabLayout = (TabLayout) contentView.findViewById(R.id.tab_pending_treatment_status);
        viewPager = (ViewPager) contentView.findViewById(R.id.vp_pending_treatment_pager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_pending_treatment_inspection;
    }

    @Override
    protected void initData() {
        InspectEquipmentDao.getInstance().addObserver(dataObserver);
        // Yields 0 when the argument is absent.
        villageId = getArguments().getLong("village_id");
    }

    @Override
    protected void setupAdapter() {
        fragments.put(0, EquipmentStatusFragment.newInstance(villageId, 2));
        fragments.put(1, EquipmentStatusFragment.newInstance(villageId, 3));
        fragments.put(2, EquipmentStatusFragment.newInstance(villageId, 4));
        viewPager.setAdapter(new PendingTreatmentAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
        // A limit of 2 keeps all three pages alive when any one of them is shown.
        viewPager.setOffscreenPageLimit(2);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        InspectEquipmentDao.getInstance().removeObserver(dataObserver);
    }

    private class PendingTreatmentAdapter extends FragmentPagerAdapter {

        public PendingTreatmentAdapter(FragmentManager fm) {
            super(fm);
            // getPageTitle indexes this array by position, so it needs at least three entries.
            titles = getResources().getStringArray(R.array.pending_treatment_title);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    private DataObserver dataObserver = new DataObserver() {

        @Override
        public void onChangeOnUiThread(DataObserver.IDOperation operation) {
            // Only this field is updated; pages already created keep the village id they were
            // built with.
            if (operation.operation == DataObserver.DataOperation.NOTIFY_CHANGE) {
                villageId = operation.id;
            }
        }
    };
}

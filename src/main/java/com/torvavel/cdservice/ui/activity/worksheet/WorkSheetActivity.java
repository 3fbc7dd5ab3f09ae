package com.torvavel.cdservice.ui.activity.worksheet;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;

/**
 * Worksheet tabs screen. Each tab's title text is also the tag of its fragment in
 * worksheet_fragment_container, so tab titles must be unique.
 */
public class WorkSheetActivity extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;

    @Override
    protected int getContentRes() {
        return R.layout.activity_worker_sheet;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
    }

    private void initData() {
        setupTabs();
    }

    private void initView() {
        bindClickListeners();

        tabLayout = (TabLayout) this.findViewById(R.id.tab_work_order_main_table);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_create_worker:
                startCreateWorksheet();
                break;
        }
    }

    private void startCreateWorksheet() {
        Intent intent = new Intent(WorkSheetActivity.this, CreateWorksheetActivity.class);
        intent.putExtra("village_id", mCurrentVillageID);
        startActivity(intent);
    }

    private void bindClickListeners() {
        ImageView ivBack = (ImageView) this.findViewById(R.id.iv_back);
        TextView tvCreateWorker = (TextView) this.findViewById(R.id.tv_create_worker);
        ivBack.setOnClickListener(this);
        tvCreateWorker.setOnClickListener(this);
    }

    private void setupTabs() {
        final String[] aryTab = getResources().getStringArray(R.array.work_order_main_tab);

        Intent intent = getIntent();
        // The "tab" extra chooses which tab to open. It defaults to 0 when the extra is absent.
        final int tabIndex = intent.getIntExtra("tab", 0);

        TabLayout.Tab tab = tabLayout.newTab();
        tab.setText(aryTab[0]);
        tabLayout.addTab(tab, false);

        tab = tabLayout.newTab();
        tab.setText(aryTab[1]);
        tabLayout.addTab(tab, false);

        tab = tabLayout.newTab();
        tab.setText(aryTab[2]);
        tabLayout.addTab(tab, false);

        // The runnable runs no earlier than 100 ms from now. By then the listener set below, in
        // this same call, is already installed.
        tabLayout.postDelayed(new Runnable() {
            public void run() {
                tabLayout.getTabAt(tabIndex).select();
            }
        }, 100);

        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                hideTabFragment(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTabFragment(tab, aryTab);
            }
        });

    }

    /**
     * Hides the fragment of the tab passed in. Nothing happens if that tab's fragment was never
     * created.
     */
    private void hideTabFragment(TabLayout.Tab tab) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null getText() maps to tag "". No tab title matches "", so nothing is found.
        String fragmentTag = tab.getText() == null ? "" : tab.getText().toString();
        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragment != null) {
            fragmentManager.beginTransaction().hide(fragment).commit();
        }
    }

    /**
     * Reuses the fragment tagged with the tab's text. Otherwise it creates one whose WorksheetType
     * follows the title's position in aryTab.
     */
    private void showTabFragment(TabLayout.Tab tab, String[] aryTab) {

        FragmentManager fragmentManager = getSupportFragmentManager();
        String fragmentTag = tab.getText() == null ? "" : tab.getText().toString();

        Fragment fragment = fragmentManager.findFragmentByTag(fragmentTag);

        //第一个tab
        if (aryTab[0].equals(fragmentTag)) {
            if (fragment == null) {
                fragment = WorksheetDetailFragment.newInstance(WorksheetType.UNFINISHED);
            }
        } else if (aryTab[1].equals(fragmentTag)) {
            if (fragment == null) {
                fragment = WorksheetDetailFragment.newInstance(WorksheetType.IN_PROCESSING);
            }
        } else if (aryTab[2].equals(fragmentTag)) {
            if (fragment == null) {
                fragment = WorksheetDetailFragment.newInstance(WorksheetType.FINISHED);
            }
        } else if (aryTab[3].equals(fragmentTag)) {
            if (fragment == null) {
                fragment = WorksheetDetailFragment.newInstance(WorksheetType.RESPONSIBLE);
            }
        } else if (aryTab[4].equals(fragmentTag)) {
            if (fragment == null) {
                fragment = WorksheetDetailFragment.newInstance(WorksheetType.SPONSOR);
            }
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // A fragment found by tag is already added, so it is only shown. A new one is added under
        // the tab's text, which later lookups depend on.
        if (!fragment.isAdded()) {
            transaction.add(R.id.worksheet_fragment_container, fragment, fragmentTag).commitAllowingStateLoss();
        } else {
            transaction.show(fragment).commit();
        }

    }
}

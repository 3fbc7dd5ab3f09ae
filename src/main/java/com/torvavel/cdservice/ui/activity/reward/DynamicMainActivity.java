/*
 * Hosts a two-tab screen where a RadioGroup and a ViewPager mirror each other over two
 * DynamicFragment pages, plus a village picker. onCreate runs initView, then initData, then
 * bindListeners. initData takes the village list from the login info, selects the one matching
 * mCurrentVillageID or else the first, and builds the pages. Picking a different village pushes
 * its id to every fragment held in the fragments array, and tab or page changes resize the two tab
 * buttons.
 */
package com.torvavel.cdservice.ui.activity.reward;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;
import com.torvavel.cdservice.ZJHPropertyApplication;
import com.torvavel.cdservice.entity.bridge.LoginJsonBean;
import com.torvavel.cdservice.ui.views.dialog.CustomListDialogFragment;
import com.torvavel.cdservice.ui.views.dialog.ICustomDialogListener;
import com.torvavel.cdservice.utils.LogUtils;
import com.torvavel.cdservice.utils.ScreenUtils;
import com.torvavel.cdservice.utils.ToastUtils;

import java.util.List;

/*
 * 动态
 */
public class DynamicMainActivity extends BaseActivity {

    private ViewPager contentPager;
    private RadioGroup radioGroup;
    private RadioButton leftRadioButton;
    private RadioButton rightRadioButton;
    private TextView villageView;

    private LoginJsonBean loginBean;
    private List<LoginJsonBean.Village> villages;
    /**
     * Stays 0, the first village, when mCurrentVillageID finds no match.
     */
    private int villageIndex = 0;
    /**
     * Keyed by page position 0 and 1; instantiateItem replaces the entries with the fragments that
     * are actually attached.
     */
    private SparseArray<Fragment> fragments = new SparseArray<>();


    /**
     * Looks entries up by key 0..size-1, which holds because only positions 0 and 1 are ever
     * stored; every entry is cast to DynamicFragment.
     */
    private void updateVillageId(Long villageId) {

        for (int i = 0; i < fragments.size(); i++) {
            DynamicFragment dynamicFragment = (DynamicFragment) fragments.get(i);
            dynamicFragment.onVillageChanged(villageId);
        }
    }

    /**
     * The selected tab gets 70dp and the other 60dp; on the right-hand case the two param objects
     * are swapped between the buttons.
     */
    private void updateTabWidths(boolean isLeft) {

        RadioGroup.LayoutParams leftParams = new RadioGroup.LayoutParams(ScreenUtils.dpToPx(this, 70), RadioGroup.LayoutParams.MATCH_PARENT);
        RadioGroup.LayoutParams rightParams = new RadioGroup.LayoutParams(ScreenUtils.dpToPx(this, 60), RadioGroup.LayoutParams.MATCH_PARENT);


        //  左边选中   或者右边选中
        if (isLeft) {

            // 更新左边的 width LayoutParams
            leftRadioButton.setWidth(ScreenUtils.dpToPx(this, 70));
            leftRadioButton.setLayoutParams(leftParams);

            // 右边随之更新
            rightRadioButton.setLayoutParams(rightParams);

        } else {

            // 左边更新
            leftRadioButton.setLayoutParams(rightParams);

            // 右边更新
            rightRadioButton.setLayoutParams(leftParams);
        }
    }


    @Override
    protected int getContentRes() {
        return R.layout.activity_dynamic_main;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.rewards_and_punishments);
    }

    private void bindListeners() {
        //左右 radioButton 是否被选更改 监听
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A tab click moves the pager to the matching page.
                switch (checkedId) {

                    case R.id.rb_table_left_main: //左边按钮
                        updateTabWidths(true);
                        contentPager.setCurrentItem(0);
                        break;

                    case R.id.rb_table_right_main://右边按钮
                        updateTabWidths(false);
                        contentPager.setCurrentItem(1);
                        break;
                }
            }
        });

        //左右 view 水平移动 监听
        contentPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // A swipe checks the matching radio button, which also fires the group listener
                // above and sets the same page again.
                switch (position) {
                    case 0:
                        updateTabWidths(true);
                        leftRadioButton.setChecked(true);
                        break;
                    case 1:
                        updateTabWidths(false);
                        rightRadioButton.setChecked(true);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //小区点击
        villageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showVillagePicker();

            }
        });
    }

    /**
     * Does nothing without villages; names are listed in list order so the picked position indexes
     * straight back into villages.
     */
    private void showVillagePicker() {

        if (null == villages || villages.size() <= 0) {
            return;
        }

        String[] contents = new String[villages.size()];
        for (int i = 0; i < villages.size(); i++) {
            contents[i] = villages.get(i).getVillageName();
        }

        CustomListDialogFragment.show(this, this.getString(R.string.select_village_to_view_reward), contents, new ICustomDialogListener() {
                    @Override
                    public void onListItemSelected(String content, int position) {

                        LoginJsonBean.Village village = villages.get(position);
                        if (null == village) {
                            return;
                        }

                        // The label is updated even when the same village is picked again, but the
                        // fragments are notified only when the id actually changes.
                        villageView.setText(village.getVillageName());
                        long newVillageId = village.getVillageID();
                        if (mCurrentVillageID == newVillageId) {
                            return;
                        }

                        mCurrentVillageID = newVillageId;
                        updateVillageId(mCurrentVillageID);
                    }
                }
        );
    }

    private void initData() {

        loginBean = ZJHPropertyApplication.getInstance().getLoginInfo();

        if (null == loginBean) {
            ToastUtils.showToast("未找到用户信息!");
            return;
        }

        villages = loginBean.getVillage();
        if (null == villages || villages.size() == 0) {
            ToastUtils.showToast("没有关联的社区!");
            return;
        }

        //默认选中当前小区，找不到时选中第一个小区
        if (mCurrentVillageID != -1) {
            for (int i = 0; i < villages.size(); i++) {

                if (villages.get(i).getVillageID().longValue() == mCurrentVillageID) {
                    villageIndex = i;
                    break;
                }
            }
        }

        // Replaces mCurrentVillageID with the chosen village's id, so an id that matched nothing
        // falls back to the first village.
        mCurrentVillageID = villages.get(villageIndex).getVillageID();
        villageView.setText(villages.get(villageIndex).getVillageName());
        villageView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_select_cell_nor, 0);

        //左边的 fragment
        DynamicFragment fragmentLeft = DynamicFragment.newInstance(false);

        //右边的 fragment
        DynamicFragment fragmentRight = DynamicFragment.newInstance(true);

        // 添加到集合中
        fragments.put(0, fragmentLeft);
        fragments.put(1, fragmentRight);

        //适配器
        contentPager.setAdapter(new MyFragmentAdapter(getSupportFragmentManager()));

        //默认选中左边
        leftRadioButton.setChecked(true);
    }

    private void initView() {

        contentPager = (ViewPager) findViewById(R.id.vp_content_pager_main);
        radioGroup = (RadioGroup) findViewById(R.id.rg_table_group_main);

        leftRadioButton = (RadioButton) findViewById(R.id.rb_table_left_main);
        rightRadioButton = (RadioButton) findViewById(R.id.rb_table_right_main);
        villageView = (TextView) findViewById(R.id.tv_change_current_property_dynamic);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        initView();

        initData();

        bindListeners();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The super call lets the framework pass on results of requests that the fragments
        // started, such as codes 51 and 68 from DynamicDialog.
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.log("DynamicMainActivity", "onActivityResult");

    }

    public class MyFragmentAdapter extends FragmentPagerAdapter {

        private MyFragmentAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public int getCount() {

            return fragments.size();
        }

        @Override
        public Fragment getItem(int position) {

            return fragments.get(position);

        }

        /**
         * After recreation the FragmentManager may return a restored fragment instead of the one
         * getItem made, so storing it keeps updateVillageId aimed at the pages on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            fragments.put(position, fragment);
            return fragment;
        }
    }
}

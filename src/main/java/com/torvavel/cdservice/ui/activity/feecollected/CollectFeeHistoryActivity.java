/*
 * Shows the fee-collection history as three swipeable pages kept in step with a row of three radio
 * buttons. Page 0 is to-pay, page 1 is paid and page 2 is out-of-date, and the adapter passes that
 * same index to FeeListHistoryFragment.newInstance. Swiping checks the matching button, and
 * checking a button moves the pager, so either control drives the other.
 */
package com.torvavel.cdservice.ui.activity.feecollected;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;

/**
 * 收费缴费历史
 */
public class CollectFeeHistoryActivity extends BaseActivity {
    private RadioGroup indicatorGroup;
    private ViewPager containerPager;

    @Override
    protected int getContentRes() {
        return R.layout.activity_collect_fee_history;
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTitleBuilder.setTitleRes(R.string.fee_collected_history);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        indicatorGroup = (RadioGroup) findViewById(R.id.rg_collect_fee_history_indicator);
        containerPager = (ViewPager) findViewById(R.id.vp_collect_fee_history_container);
        // The first button is checked before the checked-change listener is attached at the end of
        // onCreate, so this initial check does not move the pager.
        indicatorGroup.check(R.id.rb_collect_fee_history_to_pay);
        containerPager.setAdapter(new FeePagerAdapter(getSupportFragmentManager()));
        containerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page index maps to a radio button. Checking it fires onCheckedChanged, which
                // calls setCurrentItem on the page that is already showing.
                switch (position) {
                    case 0:
                        indicatorGroup.check(R.id.rb_collect_fee_history_to_pay);
                        break;
                    case 1:
                        indicatorGroup.check(R.id.rb_collect_fee_history_payed);
                        break;
                    case 2:
                        indicatorGroup.check(R.id.rb_collect_fee_history_out_date);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // With only three pages, a limit of 3 keeps every fragment alive, so switching tabs does
        // not rebuild a list.
        containerPager.setOffscreenPageLimit(3);
        indicatorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Button ids map back to page indexes 0 to 2, the reverse of onPageSelected.
                switch (checkedId) {
                    case R.id.rb_collect_fee_history_to_pay:
                        containerPager.setCurrentItem(0);
                        break;
                    case R.id.rb_collect_fee_history_payed:
                        containerPager.setCurrentItem(1);
                        break;
                    case R.id.rb_collect_fee_history_out_date:
                        containerPager.setCurrentItem(2);
                        break;
                }
            }
        });
    }

    class FeePagerAdapter extends FragmentPagerAdapter {

        public FeePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 3;
        }

        @Override
        public Fragment getItem(int position) {
            // The position, 0 to 2, tells the fragment which of the three history lists to show.
            return FeeListHistoryFragment.newInstance(position);
        }
    }
}

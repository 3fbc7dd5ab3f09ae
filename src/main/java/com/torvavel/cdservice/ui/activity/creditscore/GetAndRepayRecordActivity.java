/*
 * Shows pick-up and return records as a tabbed ViewPager of three GetAndRepayRecordFragment pages,
 * optionally opening on the tab given by the position extra. onCreate binds the views and calls
 * initView, which registers a one-shot layout listener that resizes the tabs. It then calls
 * initData, which builds the fragments and adapter and links the tabs. The listener only runs at a
 * later layout pass, so the tabs created in initData already exist when it measures them.
 * GetAndRepayDetailActivity opens this screen with position 0 or 1.
 */
package com.torvavel.cdservice.ui.activity.creditscore;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torvavel.cdservice.BaseActivity;
import com.torvavel.cdservice.R;

import java.lang.reflect.Field;

/**
 * 取还件记录
 *
 */
public class GetAndRepayRecordActivity extends BaseActivity {

    @BindView(R.id.tab_get_repay_record)
    TabLayout mTabGetRepayRecord;//标题
    @BindView(R.id.vp_get_repay_record)
    ViewPager mVpGetRepayRecord;//内容
    private RecordPagerAdapter pagerAdapter;

    /**
     * Pages keyed 0 to 2 in initData; the adapter serves them by index.
     */
    private SparseArray<Fragment> fragments;
    /**
     * Tab to open from the intent; -1 leaves the pager on its first page.
     */
    private int position = -1;

    /**
     * Page count comes from the title array while the pages come from fragments, so titles and
     * pages match by index.
     */
    private class RecordPagerAdapter extends FragmentPagerAdapter {
        /**
         * Loaded once when the adapter is built; the array's length sets the number of pages.
         */
        private final String[] titles = getResources().getStringArray(R.array.my_record_vp_title);

        public RecordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the same fragment object built in initData for that index.
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

    private void initData() {
        if (getIntent() != null) {
            position = getIntent().getIntExtra("position", -1);
        }
        fragments = new SparseArray<>();
        fragments.put(0, GetAndRepayRecordFragment.newInstance(0));
        fragments.put(1, GetAndRepayRecordFragment.newInstance(1));
        fragments.put(2, GetAndRepayRecordFragment.newInstance(2));
        pagerAdapter = new RecordPagerAdapter(getSupportFragmentManager());
        mVpGetRepayRecord.setAdapter(pagerAdapter);
        // A limit of 2 with three pages keeps every page alive whichever tab is showing.
        mVpGetRepayRecord.setOffscreenPageLimit(2);
        // Creates one tab per adapter page, labelled through getPageTitle.
        mTabGetRepayRecord.setupWithViewPager(mVpGetRepayRecord);
        // setCurrentItem runs only when an extra was given; otherwise the pager starts at 0.
        if (position != -1) {
            mVpGetRepayRecord.setCurrentItem(position);
        }
    }

    /**
     * Tab 平分一行并自适应宽度
     */
    public static void adjustTabPadding(final TabLayout tabLayout) {
        // Gives each tab an equal share of the width, with margins sized to the longest title.
        // Example: width 1080 with 3 tabs gives 360 each. A longest title of 4 characters at text
        // size 42 takes (42 + 2) × 4 = 176, so each side gets (360 − 176) / 2 − 2 = 90.
        ViewTreeObserver viewTreeObserver = tabLayout.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the resizing runs only once, on the first
                // layout after registration.
                tabLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Class<?> mTabLayoutClass = tabLayout.getClass();
                Field mTabStripField = null;
                try {
                    // Reaches the tab strip through TabLayout's private field mTabStrip by
                    // reflection; if no such field exists, nothing is changed.
                    mTabStripField = mTabLayoutClass.getDeclaredField("mTabStrip");
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
                if (mTabStripField == null) {
                    return;
                }
                mTabStripField.setAccessible(true);
                LinearLayout mTabStrip = null;
                try {
                    mTabStrip = (LinearLayout) mTabStripField.get(tabLayout);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                int mLength = 0, mMargin = 0, mFontWidth = 0;
                int childCount = mTabStrip.getChildCount();
                // The first pass clears padding and records the largest text size in pixels and
                // the longest title length in characters across all tab text views.
                for (int i = 0; i < childCount; i++) {
                    View child = mTabStrip.getChildAt(i);
                    child.setPadding(0, 0, 0, 0);
                    if (child instanceof ViewGroup) {
                        ViewGroup mTabChildGroup = (ViewGroup) child;
                        for (int j = 0; j < mTabStrip.getChildCount(); j++) {
                            if (mTabChildGroup.getChildAt(j) instanceof TextView) {
                                TextView tabTextView = (TextView) mTabChildGroup.getChildAt(j);
                                int mCurrentLength = tabTextView.getText().length();
                                if ((int) tabTextView.getTextSize() > mFontWidth) {
                                    mFontWidth = (int) tabTextView.getTextSize();
                                }
                                if (mCurrentLength > mLength) {
                                    mLength = mCurrentLength;
                                }
                            }
                        }
                    }
                }
                for (int i = 0; i < childCount; i++) {
                    View child = mTabStrip.getChildAt(i);
                    // Integer division drops fractions at each step, and a long title can make the
                    // margin negative.
                    mMargin = ((tabLayout.getWidth() / childCount) - ((mFontWidth + 2) * mLength)) / 2 - 2;
                    // Width 0 with weight 1 splits the strip evenly, and the margins then inset
                    // each tab.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
                    params.leftMargin = mMargin;
                    params.rightMargin = mMargin;
                    child.setLayoutParams(params);
                    child.invalidate();
                }
            }
        });
    }

    private void initView() {
        adjustTabPadding(mTabGetRepayRecord);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Builds the back-icon title bar, then hides its title text and gives it a white
        // background.
        mTitleBuilder.buildWithLeftIcon(R.drawable.icon_back, R.string.get_repay_record, -1, null);//设置标题
        mTitleBuilder.getTitleView().setVisibility(View.GONE);
        mTitleBuilder.setBackgroundRes(R.color.white);
    }

    @Override
    protected int getContentRes() {
        return R.layout.activity_get_repay_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound before initView and initData use the tab layout and pager.
        ButterKnife.bind(this);
        initView();
        initData();
    }
}
